/*
 * Links pan-tilt preset codes to icon drawables. fromInt scans the constants for a matching code
 * and returns UNKNOWN when none matches.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.sectoralarm.sectoradc.R;

public enum PanTiltPresetIconEnum
{
    /**
     * UNKNOWN reuses FULL's icon, so an unmatched code such as 6 still shows the full-view
     * drawable instead of no icon.
     */
    UNKNOWN(-1, R.drawable.icn_video_pt_fullview),
    FULL(0, R.drawable.icn_video_pt_fullview),
    CENTER(1, R.drawable.icn_video_pt_center),
    TOP_LEFT(2, R.drawable.icn_video_pt_preset_tl),
    TOP_RIGHT(3, R.drawable.icn_video_pt_preset_tr),
    BOTTOM_RIGHT(4, R.drawable.icn_video_pt_preset_br),
    BOTTOM_LEFT(5, R.drawable.icn_video_pt_preset_bl);

    private final int value;

    private final int icon;

    PanTiltPresetIconEnum(int value, int icon)
    {
        this.value = value;
        this.icon = icon;
    }

    public int getValue()
    {
        return value;
    }

    public int getIcon()
    {
        return icon;
    }

    /**
     * Linear scan in declaration order; each code is unique, so at most one constant can match.
     */
    public static PanTiltPresetIconEnum fromInt(int intValue)
    {
        for(PanTiltPresetIconEnum ptpie : PanTiltPresetIconEnum.values())
        {
            if(ptpie.getValue() == intValue)
            {
                return ptpie;
            }
        }

        return PanTiltPresetIconEnum.UNKNOWN;
    }
}
