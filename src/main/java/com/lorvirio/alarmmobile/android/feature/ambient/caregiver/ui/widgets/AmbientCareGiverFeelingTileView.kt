/*
 * Renders a feeling tile that shows a care receiver's reported feeling as an image with text, or a
 * "no report" message. AmbientFeelingTileHelper turns a FeelingEvent into a status and a localized
 * text for AmbientFeelingImageView. It also decides whether the header warning icon shows. Unlike
 * the other tiles, this one keeps no listener field. setOnHeaderClickListener installs the header
 * click handler directly and binds a care receiver id to it.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareGiverTileHeaderClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientFeelingTileHelper
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.widgets.AmbientFeelingImageView
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

class AmbientCareGiverFeelingTileView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    private lateinit var headerWarningIcon: RtlImageView
    private lateinit var navigationArrow: RtlImageView
    private lateinit var feelingStatusView: AmbientFeelingImageView

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating into this layout makes the header and feeling views findable below.
        inflate(context, R.layout.ambient_care_giver_feeling_tile_view, this)

        findViewById<AlarmTextView>(R.id.tile_header_title).setText(R.string.ambient_feeling)

        headerWarningIcon = findViewById(R.id.tile_header_warning_icon)
        navigationArrow = findViewById(R.id.tile_header_navigation_arrow)
        feelingStatusView = findViewById(R.id.feeling_status_view)
    }

    fun update(feelingEvent: FeelingEvent) {
        val feelingStatus = AmbientFeelingTileHelper.getFeelingStatus(feelingEvent)
        // The text needs the view's context so the helper can resolve localized strings.
        val feelingText = AmbientFeelingTileHelper.getFeelingText(context, feelingEvent)

        feelingStatusView.update(feelingStatus, feelingText)

        // Warning icon visibility depends only on the event's feelingStatus, not on the derived
        // status passed to the image view.
        headerWarningIcon.visibility = AmbientFeelingTileHelper.getHeaderWarningIconVisibility(
            feelingEvent.feelingStatus
        )
    }

    fun showErrorState() {
        val reportNoFeelingFoundString = feelingStatusView.context.resources.getString(R.string.ambient_no_report)
        // The status argument is 0, and the text comes from the no-report string resource instead
        // of a FeelingEvent.
        feelingStatusView.update(0, reportNoFeelingFoundString)

        // Hiding the arrow signals that the header leads nowhere while no report exists.
        navigationArrow.visibility = View.GONE
        headerWarningIcon.visibility = View.VISIBLE
    }

    /**
     * Each call installs a new click handler on the header, replacing the previous one. Until it
     * is called, header taps have no handler.
     */
    fun setOnHeaderClickListener(clickListener: AmbientCareGiverTileHeaderClickListener, careReceiverId: Int) {
        val headerLayout = findViewById<ConstraintLayout>(R.id.tile_header)
        headerLayout.setOnClickListener {
            // The careReceiverId captured at registration is passed on every tap, so the tile must
            // be registered again if it comes to show another receiver.
            clickListener.onFeelingTileHeaderClicked(careReceiverId)
        }
    }
}
