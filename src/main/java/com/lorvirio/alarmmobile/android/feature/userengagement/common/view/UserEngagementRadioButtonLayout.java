/*
 * A radio-button layout whose only change from the base layout is the gap between button and text,
 * which it reads from a dimension resource.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.sectoralarm.sectoradc.R;

public class UserEngagementRadioButtonLayout extends BaseRadioButtonLayout {

    public UserEngagementRadioButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getButtonTextLeftMargin() {
        // getDimension returns pixels as a float, and the cast truncates, so 12.7 px becomes 12.
        return (int) getResources().getDimension(R.dimen.user_engagement_radio_button_to_text_padding);
    }
}
