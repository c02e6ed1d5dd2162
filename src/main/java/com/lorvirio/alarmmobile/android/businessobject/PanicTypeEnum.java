/*
 * Gives each panic type an id, an icon drawable and a color resource. fromPanicTypeId maps an id
 * back to a constant so callers can read its icon and color.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.sectoralarm.sectoradc.R;

public enum PanicTypeEnum
{
    /**
     * Silent variants 3 to 5 have icons and colors of their own, separate from their audible
     * counterparts 0 to 2.
     */
    POLICE(0, R.drawable.icn_police_panic, R.color.police_panic),
    FIRE(1, R.drawable.icn_fire_panic, R.color.fire_panic),
    MEDICAL(2, R.drawable.icn_medical_panic, R.color.medical_panic),
    SILENT_POLICE(3, R.drawable.icn_silent_police_panic, R.color.silent_police_panic),
    SILENT_MEDICAL(4, R.drawable.icn_silent_medical_panic, R.color.silent_medical_panic),
    SILENT_FIRE(5, R.drawable.icn_silent_fire_panic, R.color.silent_fire_panic);

    private final int panicTypeId;
    private final int iconResourceId;
    private final int colorResourceId;

    PanicTypeEnum(int panicTypeId, int iconResourceId, int colorResourceId)
    {
        this.panicTypeId = panicTypeId;
        this.iconResourceId = iconResourceId;
        this.colorResourceId = colorResourceId;
    }

    public static PanicTypeEnum fromPanicTypeId(int panicTypeId)
    {
        for(PanicTypeEnum pte : PanicTypeEnum.values())
        {
            if(pte.getPanicTypeId() == panicTypeId)
            {
                return pte;
            }
        }

        // There is no unknown constant, so any id outside 0 to 5, such as 6 or -1, resolves to
        // POLICE. Callers always get an icon and color, but can't tell an unknown id from 0.
        return POLICE;
    }

    public int getPanicTypeId()
    {
        return panicTypeId;
    }

    public int getColorResourceId()
    {
        return colorResourceId;
    }

    public int getIconResourceId()
    {
        return iconResourceId;
    }

}
