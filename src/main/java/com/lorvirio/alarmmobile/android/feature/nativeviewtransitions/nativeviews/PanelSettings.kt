/*
 * Native view with no parameters. Its pushed fragment is the all-panel-settings group built by
 * DeviceSettingFrameworkBuilder.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.feature.devicesettings.builder.DeviceSettingFrameworkBuilder
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

class PanelSettings : BaseNativeView() {

    override fun getFragmentToPush(): AlarmFragment {
        return DeviceSettingFrameworkBuilder.newAllPanelSettingsGroupInstance()
    }
}
