/*
 * Creates settings fragments that request panel settings, either for one whole settings group or
 * for the single trouble-beep setting. Both public factories call one private helper. The helper
 * fixes the request type to GET_PANEL_SETTINGS, sets the boolean flags and loads the change
 * success and failure messages from string resources. The two factories differ only in which id
 * they fill in, passing an empty string for the other. The group factory gets its Resources from
 * the application instance, while the single-setting factory uses the Resources the caller passes
 * in.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.builder;

import android.content.res.Resources;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.MobileSettingCategoryEnum;
import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkFragment;
import com.sectoralarm.sectoradc.R;

public class DeviceSettingFrameworkBuilder
{
    /**
     * Both ids use the form "<enum value>:127", joining an enum's integer value and a fixed suffix
     * with a colon.
     */
    private static String TROUBLE_BEEP_UNIQUE_SETTING_ID = MobileSettingIdEnum.TROUBLE_BEEPS.getValue() + ":" + 127;
    private static String GET_ALL_PANEL_SETTINGS_GROUP_ID = MobileSettingCategoryEnum.FEATURE_SCREEN.getValue() + ":" + 127;

    public static SettingsFrameworkFragment newAllPanelSettingsGroupInstance()
    {
        Resources resources = AlarmMobile.getApplicationInstance().getResources();

        return DeviceSettingFrameworkBuilder.newPanelSettingsFrameworkFragment(GET_ALL_PANEL_SETTINGS_GROUP_ID, "", resources);
    }

    public static SettingsFrameworkFragment newIndividualTroubleBeepSettingInstance(Resources resources)
    {
        return DeviceSettingFrameworkBuilder.newPanelSettingsFrameworkFragment("", TROUBLE_BEEP_UNIQUE_SETTING_ID, resources);
    }

    /**
     * The four boolean arguments are fixed literals, so every fragment built here gets the same
     * flags and only the ids and the messages vary.
     */
    private static SettingsFrameworkFragment newPanelSettingsFrameworkFragment(String settingGroupId, String settingId, Resources resources)
    {
        return SettingsFrameworkFragment.newInstance(settingGroupId,
                                                     settingId,
                                                     SettingsListRequestTypeEnum.GET_PANEL_SETTINGS,
                                                     true,
                                                     false,
                                                     resources.getString(R.string.setting_panel_change_success),
                                                     resources.getString(R.string.setting_panel_change_failure),
                                                     true,
                                                     false
                                                    );
    }
}
