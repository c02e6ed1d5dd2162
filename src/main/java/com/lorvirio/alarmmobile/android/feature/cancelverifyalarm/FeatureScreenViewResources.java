/*
 * Builds a table of display resources for each cancel/verify result screen once, at construction,
 * keyed by the screen enum's int value. getResTuple hands out the matching entry. Each ResTuple
 * bundles titles, instructions, an icon, colors and a button label. Titles and instructions are
 * coloured with the false-alarm or confirm-alarm colour via BaseStringUtils, and isVerify only
 * affects the instructions colour of the already-sent failure entry.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public class FeatureScreenViewResources {

    /**
     * Keyed by CancelVerifyFeatureScreenEnum.getValue(); the constructor stores five entries.
     */
    final SparseArray<ResTuple> mmResources;

    public FeatureScreenViewResources(@NonNull Context app, int brandingColor, @NonNull String pleaseClickDoneTo, boolean isVerify) {
        mmResources = new SparseArray<>();

        // False-alarm screen: title and instructions tinted with the false_alarm colour, disarmed
        // icon, Done button in the branding colour.
        mmResources.put(CancelVerifyFeatureScreenEnum.FALSE_ALARM.getValue(),
                new ResTuple(getTitleSpannableString(app, R.string.cancel_verify_feature_screen_title_false_alarm, getColor(app, R.color.false_alarm)),
                        "",
                        BaseStringUtils.setForegroundTextToPatternMatchingText(pleaseClickDoneTo, getColor(app, R.color.false_alarm)),
                        R.drawable.icn_system_disarmed_hd_alias, getColor(app, R.color.false_alarm), getString(app, R.string.done), brandingColor));
        // Confirm screen mirrors the false-alarm entry but uses the confirm_alarm colour and the
        // armed-away icon.
        mmResources.put(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM.getValue(),
                new ResTuple(getTitleSpannableString(app, R.string.cancel_verify_feature_screen_title_real_alarm, getColor(app, R.color.confirm_alarm)),
                        "",
                        BaseStringUtils.setForegroundTextToPatternMatchingText(pleaseClickDoneTo, getColor(app, R.color.confirm_alarm)),
                        R.drawable.icn_system_armed_away_hd_alias, getColor(app, R.color.confirm_alarm), getString(app, R.string.done), brandingColor));
        // Unknown screen has empty texts and a warning icon, and its button uses the false_alarm
        // colour instead of brandingColor.
        mmResources.put(CancelVerifyFeatureScreenEnum.UNKNOWN.getValue(),
                new ResTuple("",
                        "",
                        "",
                        R.drawable.icn_warning_hd,
                        getColor(app, R.color.false_alarm),
                        getString(app, R.string.done),
                        app.getResources().getColor(R.color.false_alarm)));
        // Signal-not-sent failure uses the confirm_alarm colour and a Close label.
        mmResources.put(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT.getValue(),
                        new ResTuple(getString(app, R.string.cancel_verify_feature_screen_failure_signal_not_sent_first_title),
                                "",
                                BaseStringUtils.setForegroundTextToPatternMatchingText(pleaseClickDoneTo, getColor(app, R.color.confirm_alarm)),
                                R.drawable.icn_warning_hd,
                                getColor(app, R.color.confirm_alarm),
                                getString(app, R.string.close),
                                brandingColor));

        // isVerify picks the instructions colour: confirm_alarm when verifying, false_alarm
        // otherwise. The icon uses black_20.
        mmResources.put(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_ALREADY_SENT.getValue(),
                new ResTuple(getString(app, R.string.cancel_verify_feature_screen_failure_signal_already_sent_first_title),
                        "",
                        BaseStringUtils.setForegroundTextToPatternMatchingText(pleaseClickDoneTo, getColor(app, isVerify ? R.color.confirm_alarm : R.color.false_alarm)),
                        R.drawable.icn_warning_hd,
                        getColor(app, R.color.black_20),
                        getString(app, R.string.close),
                        brandingColor));
    }

    /**
     * Helper that resolves a string resource through the given context's resources.
     */
    private String getString(@NonNull Context app, int resId) {
        return app.getResources().getString(resId);
    }

    /**
     * Helper that resolves a colour resource to an ARGB int through the context's resources.
     */
    private
    @ColorInt
    int getColor(@NonNull Context app, int resId) {
        return app.getResources().getColor(resId);
    }

    /**
     * Looks up the title string and passes it to BaseStringUtils with the highlight colour.
     */
    private CharSequence getTitleSpannableString(@NonNull Context app, @StringRes int titleTextRes, @ColorInt int highlightColor) {
        return BaseStringUtils.setForegroundTextToPatternMatchingText(getString(app, titleTextRes), highlightColor);
    }

    /**
     * SparseArray.get returns null for a missing key. The code then falls back to the entry under
     * key 0, and returns null if that key is absent too.
     */
    public ResTuple getResTuple(CancelVerifyFeatureScreenEnum screenEnum) {
        ResTuple thing = mmResources.get(screenEnum.getValue());
        if (thing == null) {
            thing = mmResources.get(0);
        }
        return thing;
    }

    /**
     * Read-only holder for one screen's resources: imageGlyph is a drawable resource id, while
     * imageColor and buttonColor are resolved colour ints, not resource ids.
     */
    public class ResTuple {
        public final CharSequence firstTitle;
        public final String secondTitle;
        public final CharSequence instructionsText;
        public final int imageGlyph;
        public final int imageColor;
        public final String buttonText;
        public final int buttonColor;

        public ResTuple(CharSequence firstTitle, String secondTitle, CharSequence instructionsText,
                        @DrawableRes int imageResource, @ColorInt int imageColor, String buttonText, @ColorInt int buttonColor) {
            this.firstTitle = firstTitle;
            this.secondTitle = secondTitle;
            this.instructionsText = instructionsText;
            this.imageGlyph = imageResource;
            this.imageColor = imageColor;
            this.buttonText = buttonText;
            this.buttonColor = buttonColor;
        }
    }
}
