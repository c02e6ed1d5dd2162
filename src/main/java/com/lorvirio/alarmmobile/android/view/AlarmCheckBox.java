/*
 * A checkbox that passes its context and XML attributes straight to AppCompatCheckBox.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class AlarmCheckBox extends AppCompatCheckBox
{
    public AlarmCheckBox(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }
}
