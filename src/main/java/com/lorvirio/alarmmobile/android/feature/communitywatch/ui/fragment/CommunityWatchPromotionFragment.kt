/*
 * Builds its layout in code: a centred message above a get started button, inside a vertical
 * LinearLayout with the same padding on every side. The button opens the camera settings screen,
 * made by newInstance(true), through startNewFragment.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.sectoralarm.sectoradc.R

/**
 * Invites the user to let the cameras take part in community watch, and leads to the community
 * watch camera settings.
 */
class CommunityWatchPromotionFragment : AlarmFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by super is discarded; the layout built below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        val context = inflater.context
        // Twice the 8dp dimension gives 16dp of padding, already in pixels for the current screen.
        val padding = resources.getDimensionPixelSize(R.dimen.dp_8) * 2

        val message = TextView(context).apply {
            setText(R.string.community_watch_promotion_message)
            gravity = Gravity.CENTER
        }
        val getStarted = Button(context).apply {
            setText(R.string.community_watch_promotion_get_started)
            setOnClickListener {
                startNewFragment(CommunityWatchCameraSettingsFragment.newInstance(true), true)
            }
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(message)
            addView(getStarted)
        }
    }

    override fun hasTitle(): Boolean = true

    override fun getTitleResource(): Int = R.string.community_watch_beta

    override fun showHistory(): Boolean = false
}
