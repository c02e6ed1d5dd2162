package com.lorvirio.alarmmobile.android.util;

import android.os.Parcelable;

/**
 * One row of a single choice dialog: icon, text, and the value returned when it is chosen.
 */
public interface SingleChoiceItem extends Parcelable {

    int getIcon();

    String getString();

    Parcelable getValue();
}
