package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.sectoralarm.sectoradc.R;

public class LightsUtils {

    public static void setBadgeColor(View colorBadge, LightItem lightItem, Resources res) {

        // Color.parseColor throws on a hex string it cannot parse, and nothing catches that on
        // this path.
        setBadgeColor(colorBadge, lightItem.getLightColorFormat(), Color.parseColor(lightItem.getHexStringColorCode()), getClosestWhitePresetColor(lightItem.getKelvinPercentage()), res);
    }

    public static void setBadgeColor(View colorBadge, ActionLight actionLight, Resources res) {

        int actionLightColorFormat = actionLight.getLightColorFormat();

        int parsedColorString = tryParseColorValue(actionLight.getColorValue(), actionLightColorFormat);

        // The same value serves as both color and white color. tryParseColorValue has already
        // chosen by format, so for format 3 it is the white preset.
        setBadgeColor(colorBadge, actionLightColorFormat, parsedColorString, parsedColorString, res);
    }

    /**
     * Formats 0 and 1 are drawn as a color and 3 as a white preset. Any other format leaves the
     * badge as it was, including its visibility.
     */
    private static void setBadgeColor(View colorBadge, int colorFormat, int hexColorInt, int whiteHexColorInt, Resources res) {

        switch (colorFormat) {
            case 0:
            case 1:
                setBadgeColor(colorBadge, hexColorInt, false, res); // Color -- Last param, isWhitePreset, will be false for colors
                break;
            case 3:
                setBadgeColor(colorBadge, whiteHexColorInt, true, res); // White
                break;
        }
    }

    public static void setBadgeColor(View colorBadge, int hexColorInt, boolean isWhitePreset, Resources res) {

        colorBadge.setVisibility(View.VISIBLE);

        // The background must be a LayerDrawable holding color_circle_fill and color_circle_border
        // layers.
        LayerDrawable colorBadgeLayer = (LayerDrawable) colorBadge.getBackground();

        // This is the opaque form of WHITE_PRESETS[2]. A white badge of exactly this color is
        // filled with the white resource instead, while its border still uses the preset color.
        int defaultWhiteColor = 0xFF000000 | LightItem.WHITE_PRESETS[2];

        // Set the fill color
        setBadgeItemColor(colorBadgeLayer, R.id.color_circle_fill, ((isWhitePreset && hexColorInt == defaultWhiteColor)) ? res.getColor(R.color.white) : hexColorInt);

        // Set the border color
        setBadgeItemColor(colorBadgeLayer, R.id.color_circle_border, isWhitePreset ? hexColorInt  : res.getColor(R.color.black_40));
    }

    /**
     * Sets the color of the given layer of the badge.
     */
    private static void setBadgeItemColor(LayerDrawable colorBadge, int layerId, int hexColorInt) {

        if (colorBadge != null) {

            // mutate() gives this view its own drawable state, so recoloring one badge leaves
            // other views built from the same drawable resource unchanged.
            GradientDrawable fillPresetCircle = (GradientDrawable) ((GradientDrawable) colorBadge.findDrawableByLayerId(layerId)).mutate();

            if (fillPresetCircle != null) {

                fillPresetCircle.setColor(hexColorInt);
            }
        }
    }

    /**
     * Sets the fill and stroke colors of the center circle of a preset view.
     * <p>
     * presetColorValues holds the fill color, the alternate fill color and the stroke color
     * used for non-white presets. A white preset whose first color is the half-transparent
     * default white is filled with the alternate color; white presets use the first color
     * for the stroke.
     */
    public static void initPresetLayout(RelativeLayout presetView, boolean isWhitePresets, int[] presetColorValues) {

        View view = presetView.findViewById(R.id.light_color_preset_default_view);

        if (view != null) {

            LayerDrawable colorBadgeLayer = (LayerDrawable) view.getBackground();

            if (colorBadgeLayer != null) {

                GradientDrawable fillPresetCircleGDrawable = (GradientDrawable) colorBadgeLayer.findDrawableByLayerId(R.id.small_center_color);

                // presetColorValues needs at least three entries. Index 1 is used only for an off
                // white preset, and index 2 only as the stroke of non-white presets.
                int presetColorFill = 0;
                int presetColorTrueWhite = presetColorValues[0];
                int presetColorYellowWhite = presetColorValues[1];
                int lightColorPickerDefaultColor = presetColorValues[2];
                // The half-transparent (alpha 0x80) form of WHITE_PRESETS[2] marks a white preset
                // as off.
                int lightColorOff = 0x80000000 | LightItem.WHITE_PRESETS[2];

                boolean isOff = presetColorTrueWhite == lightColorOff;

                final boolean whitePresetType = isWhitePresets;
                final boolean defaultPresetType = !isWhitePresets;

                if (whitePresetType && isOff) {

                    presetColorFill = 1;
                }

                if (fillPresetCircleGDrawable != null) {

                    fillPresetCircleGDrawable.setColor((presetColorFill == 0) ? presetColorTrueWhite : presetColorYellowWhite);

                    fillPresetCircleGDrawable.setStroke(
                            ScreenUtils.dpToPixels(1.0F),
                            defaultPresetType ? lightColorPickerDefaultColor : presetColorTrueWhite);
                }
            }
        }
    }

    public static void changeSelectionForPreset(RelativeLayout presetView, boolean showSelected) {

        View view = presetView.findViewById(R.id.light_color_preset_selected_view);

        if (view != null) {

            if (showSelected) {

                view.setVisibility(View.VISIBLE);
            } else {

                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Format 0 ignores colorValue and always gives gray. Format 1 parses a color string, and
     * format 3 reads an integer white offset. Any other format, or a value that fails to parse
     * (null included), leaves 0, which is fully transparent.
     */
    private static int tryParseColorValue(String colorValue, int lightColorFormat) {
        int colorInt = 0;
        try {
            switch (lightColorFormat) {
                case 0:
                    // "#888888" is gray
                    colorInt = Color.parseColor("#888888");
                    break;
                case 1:
                    colorInt = Color.parseColor(colorValue);
                    break;
                case 3:
                    int lightColorOffset = Integer.parseInt(colorValue);
                    colorInt = LightsUtils.getClosestWhitePresetColor(lightColorOffset);
                    break;
            }
        } catch (Exception e) {

            colorInt = 0; // Transparent
        }

        return colorInt;
    }

    /**
     * Maps a white offset to the nearest white preset. Presets sit 25 apart at 0, 25, 50, ... and
     * each one takes the offsets within 12 of it. For example, 40 lies in 38..62 and gives
     * WHITE_PRESETS[2]. An offset that fits no range, such as one past the last range or a
     * negative one, falls through to the last preset.
     */
    public static int getClosestWhitePresetColor(int offsetPercent) {

        int offsetColor = LightItem.WHITE_PRESETS[0];
        int counter = 0;
        // Half of the distance between two adjacent presets on the slider
        int span = 12;
        int min = 0;
        int max = span;
        for (int color : LightItem.WHITE_PRESETS) {

            if (Utils.isBetween(offsetPercent, min, max)) {

                offsetColor = color;
                break;
            }

            // The next range starts one past the current upper bound, so after preset 0 (0..12)
            // comes 13..37.
            min = 25 * counter + span + 1;

            // This check comes before the next range is built, so the last preset also catches
            // every offset the loop has not matched.
            if (counter == (LightItem.WHITE_PRESETS.length - 1)) {

                // anything beyond the last range will be the last preset color
                offsetColor = LightItem.WHITE_PRESETS[counter];
                break;
            }

            max = 25 * (counter + 1) + span;

            counter++;
        }

        // Force full opacity
        return 0xFF000000 | offsetColor;
    }

    /**
     * Checks whether the given color is one of the preset colors.
     */
    public static boolean isPreset(int actionLightColor, int[] colorPresets) {

        return Utils.integerExistsInIntArray(actionLightColor, colorPresets);
    }

    /**
     * Compare the progress value of the dimmer bar with the white preset values
     *
     * @param progress from the slider bar.
     * @return index into the WHITE_PRESETS array that matches the progress value.
     * Returns -1 in the event there is no matching value.
     */
    public static int isWhiteDimmerProgressWhitePreset(int progress) {
        int returnValue = -1;

        for (int index = 0; index < LightItem.WHITE_PRESETS.length; index++) {

            // Only exact preset positions match, so 50 gives 2 and 49 gives -1.
            if (progress == (index * 25)) {
                returnValue = index;
                break;
            }
        }

        return returnValue;
    }

    public static SingleLightCommandWithDimming buildLightCommand(LightItem oneLight, int dimLevel, boolean isColorCommand) {

        return new SingleLightCommandWithDimming(
                oneLight.getLightId(),
                dimLevel,
                isColorCommand,
                oneLight.getHexStringColorCode(),
                oneLight.getLightColorFormat(),
                oneLight.getKelvinPercentage());
    }

    /**
     * Converts a color code (presets or custom) like -298135 to a hex string
     * padded to at least six digits. Non-preset codes have their alpha bits flipped first.
     */
    public static String hexColorStringFromHexColorCode(int hexColorCode, boolean isPreset) {
        // For example, -298135 is 0xFFFB7369. A non-preset code has its alpha flipped to
        // 0x00FB7369, and toHexString drops the leading zeros to give "fb7369". A preset keeps all
        // eight digits, "fffb7369".
        String hexColorString = Integer.toHexString(isPreset ? hexColorCode : hexColorCode ^ 0xFF000000);

        if (hexColorString != null) {
            // Left-pads short strings to six digits, so "ff" becomes "0000ff". Strings of six or
            // more digits come back unchanged.
            hexColorString = "000000".concat(hexColorString).substring(hexColorString.length());
        }

        return hexColorString;
    }

    /**
     * Converts a color code (presets or custom) like -298135 to a "#"-prefixed hex
     * string padded to at least six digits.
     */
    public static String rawHexColorStringFromHexColorCode(int hexColorCode) {

        String hexColorString = Integer.toHexString(hexColorCode);

        if (hexColorString != null) {

            // Same padding with a '#' prefix: -298135 gives "#fffb7369" and 0xFF gives "#0000ff".
            hexColorString = "#" + "000000".concat(hexColorString).substring(hexColorString.length());
        }

        return hexColorString;
    }

    /**
     * Sets The Color of the progress bar of our SeekBar Dimmer Controls
     */
    public static void setSeekBarColor(Context context, SeekBar dimmer, int progressBarDrawableId) {

        // A newly loaded drawable has empty bounds. Copying the old ones keeps the bar drawn at
        // its current size until the next layout.
        Rect curBounds = dimmer.getProgressDrawable().getBounds();
        dimmer.setProgressDrawable(ContextCompat.getDrawable(context, progressBarDrawableId));
        dimmer.getProgressDrawable().setBounds(curBounds);
    }

    public static void setSeekBarColorOnOff(Context context, SeekBar dimmer, boolean lightOnState) {

        setSeekBarColor(
                context,
                dimmer,
                lightOnState ? R.drawable.progress : R.drawable.progress_off
        );

        setSeekBarThumbColor(
                context,
                dimmer,
                lightOnState ? R.color.lights_on : R.color.gray_40
        );
    }

    /**
     * Sets The Color of the thumb of our SeekBar Dimmer Controls
     */
    public static void setSeekBarThumbColor(Context context, SeekBar dimmer, int colorId) {

        // MULTIPLY scales the thumb's own pixels by the color, so the result depends on the thumb
        // drawable's original colors.
        dimmer.getThumb().setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Gets the dimming level of the light: 0 when off, 255 for push buttons and for lights
     * that are on but can't dim, otherwise its light level. A level above 0 is stored back
     * in the item.
     */
    public static int getDimmingValueFromLightItem(LightItem oneLight) {

        // get starting level for dimming
        int lightLevel = oneLight.getLightOnState() ? oneLight.supportsDimming() ? oneLight.getLightLevel() : 255 : 0;

        // push buttons always use the full level
        lightLevel = oneLight.isPushButton() ? 255 : lightLevel;

        // if on, store the level inside the item
        if (lightLevel > 0) {

            // Only a positive level is stored, so a light that is off keeps its last level in the
            // item.
            oneLight.setLightLevel(lightLevel);
        }

        return lightLevel;
    }
}
