package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.OnLocationTimeFrameSelectedListener
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.sectoralarm.sectoradc.R

/**
 * Only the Context constructor exists, because this view is created in code and not inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
/**
 * A [MarkerView] used to display the time selector on [LineChart].
 */
class TimeSelectorMarkerView(context: Context) : MarkerView(
    context, R.layout.ambient_location_history_screen_time_selector
) {
    /**
     * Previous x value on the [LineChart] for which the [OnLocationTimeFrameSelectedListener.onTimeFrameSelected] is been called
     */
    private var prevValueX = -1f

    /**
     * The listener that is needed to inform the selected time
     */
    var onLocationTimeFrameSelected: OnLocationTimeFrameSelectedListener? = null

    /**
     * Called every time the MarkerView is drawn
     */
    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        // -1 stands for no highlighted entry.
        val currentValueX = entry?.x ?: -1f
        if (currentValueX != prevValueX) {
            // Updated before the callback, so a redraw from inside the listener does not report
            // the same x again.
            prevValueX = currentValueX
            // Fires once per distinct x, not once per draw.
            onLocationTimeFrameSelected?.onTimeFrameSelected(currentValueX)
        }
        super.refreshContent(entry, highlight)
    }

    override fun getOffset(): MPPointF {
        // Centred on the point both ways, then raised 4 px more.
        return MPPointF((-(width / 2)).toFloat(), ((-height / 2) - 4).toFloat())
    }
}
