package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lorvirio.alarmmobile.android.util.RTLUtil;

/*
    Class to handle the visibility of a 'troubleshoot' button.
    The visibility depends on whether or not this is an RTL (Right To Left) platform.
    If it is, then the button will be made not-visible.
 */

public class TroubleshootButton extends AppCompatButton
{
    public TroubleshootButton(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        init();
    }

    private void init()
    {
        // Visibility is chosen once, at construction, from the platform text direction.
        setVisibility((!RTLUtil.isRTL()) ? VISIBLE : GONE);
    }
}
