/*
 * Wraps a SensorStatusItem as a list row with a bypass checkbox, exposing its texts, glyph, color
 * and ids. The checkbox state is seeded once in the constructor: while the UberPollingManager is
 * polling this sensor for bypass, the desired bypass state wins over the item's reported one.
 * After that, setChecked only changes the local flag, whereas isPolling, isPollingForBypass and
 * isPollingForUnbypass query the manager afresh on every call.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.security.util.SensorImageRetriever;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.sectoralarm.sectoradc.R;

import java.util.Set;

public class SensorStatusPresentable implements RecyclableListItemPresentable, PollingIdProvider {
    private SensorStatusItem mSensorStatusItem;
    private UberPollingManager mUberPollManager;
    private boolean mIsChecked;

    public SensorStatusPresentable(SensorStatusItem item, UberPollingManager uberPollingManager) {
        mSensorStatusItem = item;
        mUberPollManager = uberPollingManager;
        // Example: sensor 12 in the polling set with desired state false starts unchecked even if
        // the item says bypassed; if 12 is not polled, a sensor without bypass support starts
        // unchecked whatever isSensorBypassed says.
        mIsChecked = mUberPollManager.getPollingSensorsForBypassIds().contains(mSensorStatusItem.getId()) ?
                mUberPollManager.getDesiredSensorForBypassState(mSensorStatusItem.getId()) :
                mSensorStatusItem.supportsBypass() && mSensorStatusItem.isSensorBypassed(); //If you don't support bypass, checkbox should be false
    }

    public String getPrimaryText() {
        return mSensorStatusItem.getDeviceName();
    }

    public CharSequence getContentDescription() {
        return  getPrimaryText() + "\n" + getPrimaryDeviceStatusText();
    }

    public String getPrimaryDeviceStatusText() {
        return mSensorStatusItem.getPrimaryDeviceStatusText();
    }

    public String getSecondaryDeviceStatusText() {
        return mSensorStatusItem.getSecondaryDeviceStatusText();
    }

    public boolean isSensorBypassed() {
       // Reads the item, not mIsChecked, so a pending poll or a user-toggled checkbox does not
       // change this answer.
       return mSensorStatusItem.supportsBypass() && mSensorStatusItem.isSensorBypassed();
    }

    public int getDeviceStatus() {
        return mSensorStatusItem.getDeviceStatus();
    }

    public int getGlyphResId() {
        // A new SensorImageRetriever is made on each call; the glyph depends on device type,
        // status and roles together.
        return new SensorImageRetriever().getSensorGlyphFromDevice(mSensorStatusItem.getDeviceType(), mSensorStatusItem.getDeviceStatus(),
                mSensorStatusItem.getDeviceRoles());
    }

    public int getColor() {
        // Only status 3 picks R.color.open_sensor; every other status, including unknown ones,
        // gets R.color.closed_sensor.
        return mSensorStatusItem.getDeviceStatus() == 3 ? R.color.open_sensor : R.color.closed_sensor;
    }

    public int getPartitionId() {
        return mSensorStatusItem.getPartitionDeviceId();
    }

    public int getSensorId() {
        return mSensorStatusItem.getId();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean supportsBypass() {
        return mSensorStatusItem.supportsBypass();
    }

    public Set<Integer> getPollingIds() {
        return mUberPollManager.getPollingSensorsForBypassIds();
    }

    @Override
    public boolean isPolling() {
        return isPollingForId(mSensorStatusItem.getId());
    }

    @Override
    public boolean isPollingForId(int id) {
        // Checks any given id, not just this sensor's, against the manager's bypass-polling set.
        return mUberPollManager.getPollingSensorsForBypassIds().contains(id);
    }

    public boolean isPollingForBypass() {
        // This and isPollingForUnbypass are both false when the sensor is not being polled, and at
        // most one of them is true at a time.
        return isPolling() && mUberPollManager.getDesiredSensorForBypassState(mSensorStatusItem.getId());
    }

    public boolean isPollingForUnbypass() {
        return isPolling() && !mUberPollManager.getDesiredSensorForBypassState(mSensorStatusItem.getId());
    }
}
