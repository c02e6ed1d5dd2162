package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

import java.util.Locale;

/**
 * Basic settings that doesn't play a specific role
 */
public abstract class BaseSettingPresentable<T extends BaseSetting> implements SettingPresentable {
    protected T mSetting;

    // Whether stand-alone settings are displayed as clickable rows.
    protected boolean mShowStandAloneAsClickableRow;

    public BaseSettingPresentable(T baseSetting, boolean showStandAloneAsClickableRow) {
        mSetting = baseSetting;
        mShowStandAloneAsClickableRow = showStandAloneAsClickableRow;
    }

    @Override
    public String getName() {
        return mSetting.getSettingName();
    }

    @Override
    public String getTitle() {
        return mSetting.getSettingTitle();
    }

    @Override
    public String getUniqueMobileSettingId() {
        return mSetting.getUniqueSettingId();
    }

    /**
     * Determines whether the setting should be displayed as a clickable row.
     *
     * @return true if the setting is stand-alone and stand-alone settings are shown as clickable rows
     */
    @Override
    public boolean shouldDisplayAsClickableRow() {
        // Both conditions are required: the setting must be stand-alone and the flag must be on.
        return mSetting.isStandAlone() && mShowStandAloneAsClickableRow;
    }

    @Override
    public boolean hasPermissionToClick() {
        // Only READ_WRITE allows a click. WebViewPresentable widens this to READ as well.
        return mSetting.getPermissionValue() == PermissionValueEnum.READ_WRITE;
    }

    @Override
    public String getCurrentValue() {
        return mSetting.getCurrentValue();
    }

    @Override
    public void setCurrentValue(String newValue) {
        mSetting.setCurrentValue(newValue);
    }

    @Override
    public String serialize() {
        // Locale.US keeps the ids in ASCII digits on any device locale. For example, settingId 12,
        // deviceId 3 and value "on" give <bs sid="12" did="3" csk="on" />.
        return String.format(Locale.US, "<bs sid=\"%1$d\" did=\"%2$d\" csk=\"%3$s\" />",
                mSetting.getSettingId(),
                mSetting.getDeviceId(),
                getCurrentValue());
    }

    @Override
    public int getWeight() {
        return mSetting.getWeight();
    }

    public String getHelp() {
        return mSetting.getHelpText();
    }

    @Override
    public boolean canShowValueAsText() {
        // Subclasses that show their value as text override this.
        return false;
    }
}
