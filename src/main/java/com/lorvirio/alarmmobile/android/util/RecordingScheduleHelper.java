/*
 * Builds one row per recording schedule inside the recording_schedules_layout child of the given
 * parent and wires each row's controls. The configure button hands the schedule's web view id to
 * the caller's listener. The switch updates the item and queues an enable/disable request for the
 * selected customer. Rows are appended to whatever the layout already holds, so calling
 * getRecordingScheduleView twice on the same parent adds a second set.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.EnableDisableRecordingScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class RecordingScheduleHelper
{
    public static void getRecordingScheduleView(Context context, ViewGroup parentViewGroup,
                                                List<RecordingsListItem> recordingsList, ConfigureButtonClickListener webViewLauncher)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout recordingSchedulesLayout = parentViewGroup.findViewById(R.id.recording_schedules_layout);
        for (final RecordingsListItem item : recordingsList)
        {
            addViewToLayout(recordingSchedulesLayout, item, layoutInflater, webViewLauncher);
        }
    }

    private static void addViewToLayout(LinearLayout parentLayout, final RecordingsListItem item,
                                        LayoutInflater layoutInflater, final ConfigureButtonClickListener webViewLauncher)
    {
        // Inflated with attachToRoot false so the row gets the parent's layout params. It is added
        // only at the end, after its listeners are set.
        View recordingsListLayout = layoutInflater.inflate(R.layout.recordings_list_item, parentLayout, false);

        TextView recordingsListDesc = recordingsListLayout.findViewById(R.id.recordings_list_item_desc);
        TextView scheduleDescription = recordingsListLayout.findViewById(R.id.recordings_list_item_schedule_desc);
        Button recordingsListConfigureButton = (AlarmButton) recordingsListLayout.findViewById(R.id.recordings_list_item_configure_button);
        TextView recordingsListCameraAtHome = recordingsListLayout.findViewById(R.id.recordings_list_item_at_home);
        Switch recordingsListToggleSwitch = recordingsListLayout.findViewById(R.id.recordings_list_item_toggle_switch);

        recordingsListDesc.setText(item.getRecordingDescription());
        scheduleDescription.setText(item.getScheduleDescription());
        // GONE removes the button when the item has no web view target. INVISIBLE below keeps the
        // at-home label's space, so rows keep the same layout.
        recordingsListConfigureButton.setVisibility(item.getWebViewItemEnumId() == WebViewItemEnum.NOT_SET.getValue() ? View.GONE : View.VISIBLE);
        recordingsListCameraAtHome.setVisibility(item.isException() ? View.VISIBLE : View.INVISIBLE);
        // The checked state is set before the change listener is attached, so filling in the row
        // does not send a request.
        recordingsListToggleSwitch.setChecked(item.isEnabled());

        recordingsListConfigureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener the click does nothing.
                if (webViewLauncher != null)
                {
                    webViewLauncher.onConfigureButtonClick(item.getWebViewItemEnumId());
                }
            }
        });
        recordingsListToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Defaults sent when the schedule is not type 0 or has no cameras: an empty MAC
                // address and channel -1.
                String macAddress = "";
                int channel = -1;
                // type 0 schedules are tied to the first camera in the list
                if (item.getType() == 0 && item.getCameraList().size() > 0)
                {
                    macAddress = item.getCameraList().get(0).getMacAddress();
                    channel = item.getCameraList().get(0).getChannel();
                }
                // The item is updated before the request is queued and is not rolled back here if
                // the request fails.
                item.setEnabled(isChecked);
                EnableDisableRecordingScheduleRequest request = new EnableDisableRecordingScheduleRequest(
                        AlarmMobile.getApplicationInstance().getSelectedCustomerId(),
                        item.getScheduleId(),
                        channel,
                        item.getType(),
                        isChecked,
                        macAddress);
                // The listener gets a Bundle whose EXTRA_ENABLE flag records the requested state.
                request.setListener(new BaseModelRequestListener<>(request, AlarmMobile.getApplicationInstance(),
                        createEnableDisableRecordingSchedulesBundle(isChecked)));
                AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
        });

        parentLayout.addView(recordingsListLayout);
    }

    private static Bundle createEnableDisableRecordingSchedulesBundle(boolean isChecked)
    {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_ENABLE", isChecked);
        return extras;
    }

    public interface ConfigureButtonClickListener
    {
        void onConfigureButtonClick(int webViewItemEnum);
    }
}
