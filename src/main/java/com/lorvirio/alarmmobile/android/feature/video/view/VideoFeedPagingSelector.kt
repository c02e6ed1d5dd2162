package com.lorvirio.alarmmobile.android.feature.video.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.sectoralarm.sectoradc.R

/**
 * Provides the active and inactive paging indicator colors for the video feed.
 */
class VideoFeedPagingSelector(private val context: Context) : PagingColorSelector
{
    // Colours are read from resources on every access, using the context's current theme.
    override val activeColor: Int
        get() = ContextCompat.getColor(context, R.color.page_indicator_active_on_non_white_background)

    override val inactiveColor: Int
        get() = ContextCompat.getColor(context, R.color.page_indicator_inactive_on_non_white_background_more_transparent)
}
