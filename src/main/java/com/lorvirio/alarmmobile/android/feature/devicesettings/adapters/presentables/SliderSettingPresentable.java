/*
 * Exposes a slider setting's range, step, end images and labels, and works out which parts of the
 * slider the row should show. At each end an image takes precedence over text, so a label shows
 * only when no image is set for that side.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Slider setting presentable provides access to all the required fields from a {@link SliderSetting}
 */
public class SliderSettingPresentable extends BaseSettingPresentable<SliderSetting> {

    public SliderSettingPresentable(SliderSetting setting, boolean showStandAloneAsClickableRow) {
        super(setting, showStandAloneAsClickableRow);
    }

    public BackendImagesEnum getMinLeftImage() {
        return mSetting.getMinLeftImage();
    }

    public BackendImagesEnum getMaxRightImage() {
        return mSetting.getMaxRightImage();
    }

    public int getMinValue() {
        return mSetting.getMinValue();
    }

    public int getMaxValue() {
        return mSetting.getMaxValue();
    }

    public String getMinValueTextToShow() {
        return mSetting.getMinValueTextToShow();
    }

    public String getMaxValueTextToShow() {
        return mSetting.getMaxValueTextToShow();
    }

    public int getStep() {
        return mSetting.getStep();
    }

    public boolean getVisibilityMaxRightImage() {
        // NOT_SET marks a side with no image, and any other value makes that image visible.
        return (getMaxRightImage() != BackendImagesEnum.NOT_SET);
    }

    public boolean getVisibilityMinLeftImage() {
        return (getMinLeftImage() != BackendImagesEnum.NOT_SET);
    }

    public boolean getVisibilityMinLeftText() {
        // Worked case: with no left image and a non-empty min text this returns true, but with a
        // left image set it returns false even when the text is present.
        return (!getVisibilityMinLeftImage() && !BaseStringUtils.isNullOrEmpty(getMinValueTextToShow()));
    }

    public boolean getVisibilityMaxRightText() {
        return (!getVisibilityMaxRightImage() && !BaseStringUtils.isNullOrEmpty(getMaxValueTextToShow()));
    }

    /**
     * The shared text row is shown when at least one end shows a label, so when images hide both
     * labels the row is hidden too.
     */
    public boolean getVisibilityMinMaxTextLayout() {
        return (getVisibilityMinLeftText() || getVisibilityMaxRightText());
    }

    public boolean getVisibilityValueIndicator() {
        return mSetting.getCanShowValue();
    }

    public boolean getVisibilityTickMarks() {
        return mSetting.getCanShowTickMarks();
    }

    public String getDescription() {
        return mSetting.getSettingDescription();
    }

    @Override
    public String getHelp() {
        return mSetting.getHelpText();
    }

    @Override
    public int getViewType() {
        // View type 3 makes the adapter build a slider holder on a FrameLayout-rooted layout.
        return 3;
    }
}
