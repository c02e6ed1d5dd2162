/*
 * Adds the disabled colours and the command type to the ResTuple resources of one button.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.util.collection.ResTuple;

/**
 * Resources for one command button: its colours and text colours when enabled and disabled, and
 * the command type it sends.
 */
public class CommandControlResTuple extends ResTuple {

    private final int mColorDisabled;
    private final int mType;
    private final int mTextColor;
    private final int mTextColorDisabled;

    public CommandControlResTuple(int icon, int iconHd, int color, int colorDisabled, String str, int type,
                                  int textColor, int textColorDisabled) {
        // With these five arguments, ResTuple sets secondaryColor to color, leaves pollingStr
        // null, and sets the backgrounds and large image to RES_ID_UNDEFINED.
        super(icon, iconHd, color, str, textColor);
        mColorDisabled = colorDisabled;
        mType = type;
        // getTextColor returns the same value as the inherited colorText.
        mTextColor = textColor;
        mTextColorDisabled = textColorDisabled;
    }

    public int getColorDisabled() {
        return mColorDisabled;
    }

    public int getType() {
        return mType;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextColorDisabled() {
        return mTextColorDisabled;
    }
}
