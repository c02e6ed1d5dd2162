/*
 * Lists the device types that can be added to an action set, derived from the dashboard response.
 * On start, it closes if ActionSetManager reports saved changes. Otherwise it uses a cached
 * dashboard response when one exists, or queues a dashboard request for the selected customer.
 * isUpdateRelevant accepts updates named after DashboardRequest, and doHandleUpdate passes them to
 * init, which builds an ordered list of types and sets a new adapter. Each row opens the editor
 * fragment for its type when tapped.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesAddAudioActionsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ChooseDeviceForActionFragment extends AlarmFragment
{
    private RecyclerView mRecyclerView;
    /**
     * init replaces this list with a new one each time. The adapter reads the field at bind time,
     * not a copy.
     */
    private ArrayList<DeviceTypeEnumForActions> mDeviceTypeEnumsForActions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.choose_device_for_action_placeholder, container, false);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.device_for_action_placeholder_id);
        mDeviceTypeEnumsForActions = new ArrayList<>();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);

        // Saved changes take priority: the screen finishes without building the list, even when a
        // cached response exists.
        if (ActionSetManager.getInstance().hasSavedChanges())
        {
            finishFragment();
        }
        else if (response != null)
        {
            init(response);
        }
        else
        {
            int customerId = getSelectedCustomerId();
            // A customer id of -1 means no request is made, so no adapter is set and the list
            // stays blank.
            if (customerId != -1)
            {
                DashboardRequest dashboardRequest = new DashboardRequest(customerId);
                dashboardRequest.setListener(new BaseModelRequestListener<>(dashboardRequest, AlarmMobile.getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(dashboardRequest);
            }
        }
    }

    private void init(GetDashboardResponse response)
    {
        // The order of the checks below is the order of rows on screen, and each type is added at
        // most once. Security also needs remote-arming write permission, lights need a light of
        // subtype 2, and audio needs a controller with at least one zone.
        mDeviceTypeEnumsForActions = new ArrayList<>();

        if (response.getArmingStateItems().size() > 0 && hasWritePermission(PermissionEnum.REMOTE_ARMING))
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.SECURITY);
        }

        if (response.getLockItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.LOCKS);
        }

        if (response.getGarageDoorItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.GARAGE_DOOR);
        }

        if (response.getGateItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.GATE);
        }

        boolean hasDimmerLight = false;
        // Stops at the first light whose subtype is 2; one match is enough to add the lights row.
        for (LightItem l : response.getLightItems())
        {
            if (l.getLightSubType() == 2)
            {
                hasDimmerLight = true;
                break;
            }
        }

        if (hasDimmerLight)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.LIGHTS);
        }
        if (response.getThermostatItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.THERMOSTATS);
        }
        if (response.getWaterMeterValveItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.WATER);
        }
        // The break adds AUDIO_ZONE once, even when several controllers have zones.
        for (AudioControllerItem item : response.getAudioControllerItems())
        {
            if (!item.getZones().isEmpty())
            {
                mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.AUDIO_ZONE);
                break;
            }
        }

        if (response.getReaderItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);
        }

        if (response.getShadeItems().size() > 0)
        {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.SHADES);
        }

        // A new layout manager and adapter are set on every call, so a later dashboard update
        // rebuilds the whole list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity()));
        DeviceTypesAdapter mAdapter = new DeviceTypesAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean isUpdateRelevant(String className)
    {
        // Matches on the request's canonical class name, so only dashboard request updates reach
        // doHandleUpdate.
        boolean result = className.equals(DashboardRequest.class.getCanonicalName());

        return result;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extras)
    {
        // The cast relies on isUpdateRelevant having let through only dashboard request updates.
        init((GetDashboardResponse)response);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request)
    {
        // A lost connection for the dashboard request is not passed to the base handler; every
        // other request type is.
        if (!(request instanceof DashboardRequest))
        {
            super.handleNoConnection(request);
        }
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.action_set_title;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.action_set_select_device_type_heading;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }


    public class DeviceTypesAdapter extends RecyclerView.Adapter<DeviceTypesAdapter.ViewHolder>
    {
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView deviceGlyph;
            private TextView deviceDesc;
            private LinearLayout row;

            public ViewHolder(LinearLayout v)
            {
                super(v);

                deviceGlyph = (ImageView) v.findViewById(R.id.device_type_glyph);
                deviceDesc = (TextView) v.findViewById(R.id.device_name);
                row = (LinearLayout) v.findViewById(R.id.device_item_row);
            }
        }

        @Override
        public DeviceTypesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_device_for_action_item, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position)
        {
            // A new target fragment is created on each bind and captured by the click listener.
            // AUDIO_ZONE opens ScenesAddAudioActionsFragment, and every other type opens
            // ScenesEditDeviceFragment for that type. The row tag holds the same fragment.
            final DeviceTypeEnumForActions info = mDeviceTypeEnumsForActions.get(position);

            holder.deviceGlyph.setImageResource(DeviceTypeEnumForActions.getFeatureGlyphResource(info));
            setGlyphTintColor(holder.deviceGlyph, getResources().getColor(DeviceTypeEnumForActions.getFeatureGlyphColorResource(info)));
            holder.deviceDesc.setText(DeviceTypeEnumForActions.getNameResource(info));

            AlarmFragment fragmentToLaunch;
            if(info == DeviceTypeEnumForActions.AUDIO_ZONE)
            {
                fragmentToLaunch = new ScenesAddAudioActionsFragment();

            }
            else
            {
                fragmentToLaunch = ScenesEditDeviceFragment.newInstance(info);
            }

            holder.row.setTag(fragmentToLaunch);

            holder.row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Taps are ignored while the activity reports that clicks are blocked.
                    if(getAlarmActivity().getCanClick())
                    {
                        startNewFragment(fragmentToLaunch, true);
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Returns 0 while the list field is null.
            if (mDeviceTypeEnumsForActions == null)
            {
                return 0;
            }

            return mDeviceTypeEnumsForActions.size();
        }
    }
}
