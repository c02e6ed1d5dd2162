/*
 * Shows one row of the feeling report. init inflates the item layout and keeps the icon and time
 * views. update then copies a FeelingEvent's status into the feeling icon and writes its
 * timestamp, formatted by AmbientEventsUtil, into the time label.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.widgets.AmbientFeelingImageView
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class AmbientFeelingStatusItemView : ConstraintLayout {

    private lateinit var feelingStatusIcon: AmbientFeelingImageView
    private lateinit var feelingStatusTime: AlarmTextView

    /**
     * This constructor lets rows be built in code rather than from XML. Both constructors run
     * init, so the lateinit views are always set before update is called.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.ambient_feeling_report_item_view, this)
        this.feelingStatusIcon = findViewById(R.id.feeling_status_icon)
        this.feelingStatusTime = findViewById(R.id.feeling_status_time)
    }

    fun update(feelingEvent: FeelingEvent) {
        feelingStatusIcon.update(feelingEvent.feelingStatus)
        // The device's 12-hour or 24-hour setting is read on every update, so a change to that
        // preference appears the next time a row is updated.
        feelingStatusTime.text = AmbientEventsUtil.getEventTimeFormatted(
            feelingEvent.feelingTimestamp,
            DateFormat.is24HourFormat(context)
        )
    }
}
