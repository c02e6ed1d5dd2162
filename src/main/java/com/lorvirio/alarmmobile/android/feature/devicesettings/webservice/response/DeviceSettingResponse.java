/*
 * Setters that a settings response is filled through, one per kind of setting. Dropdowns and
 * sliders have their own types, groups travel as SettingGroup, and web view, informative text,
 * text and toggle settings all share BaseSetting. How a null list is stored is left to each
 * implementation.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;

import java.util.ArrayList;

/**
 * A response carrying device settings, filled by DeviceSettingResponseParserHelper.
 */
public interface DeviceSettingResponse {

    void setDropdownSettings(ArrayList<DropdownSetting> dropdownSettings);

    void setSliderSettings(ArrayList<SliderSetting> sliderSettings);

    void setWebViewSettings(ArrayList<BaseSetting> webViewSettings);

    void setInformativeTextSettings(ArrayList<BaseSetting> informativeTextSettings);

    void setTextSettings(ArrayList<BaseSetting> textSettings);

    void setToggleSettings(ArrayList<BaseSetting> toggleSettings);

    void setSettingGroups(ArrayList<SettingGroup> settingGroups);
}
