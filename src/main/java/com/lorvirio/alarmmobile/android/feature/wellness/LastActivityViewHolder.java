/*
 * Shows the newest history event in the Last Activity section. With an event, it shows the
 * description, a date line from WellnessHelper, and the event glyph from HistoryHelper tinted
 * gray. With null, the icon and title are hidden, the date text is cleared, and the
 * no-recent-activity string serves as both visible and spoken text.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.lorvirio.alarmmobile.android.feature.history.HistoryHelper;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.sectoralarm.sectoradc.R;

/**
 * Holds the views used for displaying the Last Activity section of wellness
 */
public class LastActivityViewHolder {
    private View view;
    private ImageView activityIcon;
    private View activityTitle;
    private TextView activityWhat;
    private TextView activityWhen;
    private WellnessHelper helper;

    /**
     * The helper comes from the view's context, and all child views are resolved once for reuse
     * across refreshes.
     */
    public LastActivityViewHolder(View view) {
        helper = WellnessHelper.get(view.getContext());
        this.view = view;
        activityIcon = view.findViewById(R.id.activity_icon);
        activityTitle = view.findViewById(R.id.activity_title);
        activityWhat = view.findViewById(R.id.activity_what);
        activityWhen = view.findViewById(R.id.activity_when);
    }

    public void refresh(EventHistoryItem recentItem) {
        boolean hasRecentItem = recentItem != null;
        activityIcon.setVisibility(hasRecentItem ? View.VISIBLE : View.GONE);
        activityTitle.setVisibility(hasRecentItem ? View.VISIBLE : View.GONE);

        activityWhat.setText(hasRecentItem ? recentItem.getEventDescription() : helper.getNoRecentActivity());
        // Passing null clears any date left over from an earlier event when refresh is called
        // again with no event.
        activityWhen.setText(hasRecentItem ? helper.getLastActivityDate(recentItem.getEventDateParsed()) : null);
        view.setContentDescription(hasRecentItem ? helper.getLastActivityAccessibility(
            recentItem.getEventDescription(),
            recentItem.getEventDateParsed()
        ) : helper.getNoRecentActivity());
        
        // The image is set only when an event exists; otherwise the icon is already hidden, so a
        // stale glyph never shows.
        if (hasRecentItem) {
            activityIcon.setImageResource(HistoryHelper.getEventGlyph(recentItem));
            // The tint is applied after the image so the glyph is drawn in the gray_80 color.
            ImageViewCompat.setImageTintList(
                activityIcon,
                ColorStateList.valueOf(
                    ContextCompat.getColor(view.getContext(), R.color.gray_80)
                )
            );
        }
    }
}
