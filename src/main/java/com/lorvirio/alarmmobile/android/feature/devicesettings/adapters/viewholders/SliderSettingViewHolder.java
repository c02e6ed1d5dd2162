/*
 * Shows a slider setting: a ValueIndicatorSeekBar with a title, a description and optional help
 * text, plus images and labels at the min and max ends. The constructor installs one callback on
 * the seek bar, which forwards each changed value to the presenter as a string with the setting
 * id. updateContents runs on every bind. It sets the edge images and labels from the setting,
 * applies the setting's visibility flags to each edge view and the label row, and passes the
 * setting to the seek bar's update.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ValueIndicatorSeekBar;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import kotlin.Unit;

public class SliderSettingViewHolder extends BaseItemViewHolder<SliderSettingPresentable> {

    private ValueIndicatorSeekBar mValueIndicatorSeekBar;
    private TextView mSliderTitle;
    private TextView mSliderDescription;
    private ImageView mLeftMinImageView;
    private ImageView mRightMaxImageView;
    private TextView mMinTextView;
    private TextView mMaxTextView;
    private TextView mHelpText;
    private LinearLayout mSliderLayout;
    private LinearLayout mMinMaxTextLayout;

    public SliderSettingViewHolder(SettingsFrameworkPresenter presenter, FrameLayout settingsRowLayout) {
        super(presenter, settingsRowLayout);

        mSliderLayout = settingsRowLayout.findViewById(R.id.slider_main_layout);
        mValueIndicatorSeekBar = settingsRowLayout.findViewById(R.id.value_indicator_seek_bar);
        mSliderTitle = settingsRowLayout.findViewById(R.id.slider_setting_title);
        mSliderDescription = settingsRowLayout.findViewById(R.id.slider_setting_description);
        mLeftMinImageView = settingsRowLayout.findViewById(R.id.left_image);
        mRightMaxImageView = settingsRowLayout.findViewById(R.id.right_image);
        mMinTextView = settingsRowLayout.findViewById(R.id.min_text);
        mMaxTextView = settingsRowLayout.findViewById(R.id.max_text);
        mMinMaxTextLayout = settingsRowLayout.findViewById(R.id.min_max_text_layout);
        mHelpText = settingsRowLayout.findViewById(R.id.help_text);

        // Registered once per holder and it captures no setting; the id comes from the seek bar's
        // callback arguments.
        mValueIndicatorSeekBar.setSettingValueChanged((settingId, newValue) -> {
            // The numeric value is turned into the presenter's string form, so 5 becomes "5".
            mPresenter.settingValueChanged(settingId, String.valueOf(newValue));
            // The callback is a Kotlin function type returning Unit, so a Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    @Override
    public void updateContents(final SliderSettingPresentable setting) {
        mSliderLayout.setVisibility(View.VISIBLE);
        // Image resources are set even when the visibility flags below hide these views.
        mLeftMinImageView.setImageResource(setting.getMinLeftImage().getImage());
        mRightMaxImageView.setImageResource(setting.getMaxRightImage().getImage());
        mMinTextView.setText(setting.getMinValueTextToShow());
        mMaxTextView.setText(setting.getMaxValueTextToShow());

        ViewExtensionsKt.setVisibilityVisibleOrGone(mLeftMinImageView, setting.getVisibilityMinLeftImage());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mRightMaxImageView, setting.getVisibilityMaxRightImage());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mMinTextView, setting.getVisibilityMinLeftText());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mMaxTextView, setting.getVisibilityMaxRightText());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mMinMaxTextLayout, setting.getVisibilityMinMaxTextLayout());

        mValueIndicatorSeekBar.update(setting);

        mSliderTitle.setText(setting.getName());
        mSliderDescription.setText(setting.getDescription());

        // Help is visible only when it is non-null and non-empty; setText still runs, so a
        // recycled holder cannot keep help from another setting.
        ViewExtensionsKt.setVisibilityVisibleOrGone(mHelpText, !BaseStringUtils.isNullOrEmpty(setting.getHelp()));
        mHelpText.setText(setting.getHelp());
    }
}
