/*
 * Holds the outcome of a settings save: a sent flag, plus seven setting lists, one for each setter
 * of DeviceSettingResponse. Each setter turns a null argument into a new empty list, and each
 * getter hands back the stored list, so readers can iterate any getter's result right after
 * construction or after any set call.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Answer to a settings save: whether the command reached the device, and the settings as they are
 * after the save. Every list starts empty, so none is ever null.
 */
public class SendDeviceSettingResponse extends BaseResponse implements DeviceSettingResponse {

    /**
     * Defaults to true, so a response that never has the flag set reads as sent.
     */
    private boolean mCommandWasSent = true;
    private ArrayList<DropdownSetting> mDropdowns = new ArrayList<>();
    private ArrayList<SliderSetting> mSliders = new ArrayList<>();
    private ArrayList<BaseSetting> mWebViews = new ArrayList<>();
    private ArrayList<BaseSetting> mInformatives = new ArrayList<>();
    private ArrayList<BaseSetting> mTexts = new ArrayList<>();
    private ArrayList<BaseSetting> mToggles = new ArrayList<>();
    private ArrayList<SettingGroup> mGroups = new ArrayList<>();

    public boolean getCommandWasSent() {
        return mCommandWasSent;
    }

    public void setCommandWasSent(boolean commandWasSent) {
        mCommandWasSent = commandWasSent;
    }

    /**
     * Every getter returns the stored list itself, not a copy, so changes a caller makes to it
     * show in this response.
     */
    public ArrayList<DropdownSetting> getDropdowns() {
        return mDropdowns;
    }

    public ArrayList<SliderSetting> getSliders() {
        return mSliders;
    }

    public ArrayList<BaseSetting> getWebViews() {
        return mWebViews;
    }

    public ArrayList<BaseSetting> getInformatives() {
        return mInformatives;
    }

    public ArrayList<BaseSetting> getTexts() {
        return mTexts;
    }

    public ArrayList<BaseSetting> getToggles() {
        return mToggles;
    }

    public ArrayList<SettingGroup> getGroups() {
        return mGroups;
    }

    @Override
    public void setDropdownSettings(ArrayList<DropdownSetting> dropdownSettings) {
        // Stores the given list by reference, so later changes the caller makes to it show through
        // getDropdowns; null is replaced with a new empty list. The other six setters follow the
        // same rule.
        mDropdowns = dropdownSettings == null ? new ArrayList<>() : dropdownSettings;
    }

    @Override
    public void setSliderSettings(ArrayList<SliderSetting> sliderSettings) {
        mSliders = sliderSettings == null ? new ArrayList<>() : sliderSettings;
    }

    @Override
    public void setWebViewSettings(ArrayList<BaseSetting> webViewSettings) {
        mWebViews = webViewSettings == null ? new ArrayList<>() : webViewSettings;
    }

    @Override
    public void setInformativeTextSettings(ArrayList<BaseSetting> informativeTextSettings) {
        mInformatives = informativeTextSettings == null ? new ArrayList<>() : informativeTextSettings;
    }

    @Override
    public void setTextSettings(ArrayList<BaseSetting> textSettings) {
        mTexts = textSettings == null ? new ArrayList<>() : textSettings;
    }

    @Override
    public void setToggleSettings(ArrayList<BaseSetting> toggleSettings) {
        mToggles = toggleSettings == null ? new ArrayList<>() : toggleSettings;
    }

    @Override
    public void setSettingGroups(ArrayList<SettingGroup> settingGroups) {
        // Groups follow the same null rule, so getGroups never hands back null.
        mGroups = settingGroups == null ? new ArrayList<>() : settingGroups;
    }
}
