/*
 * Builds the map and timeline chart of a location history. updateMap adds one marker per
 * LocationEvent tagged with its timestamp, which getMarkerTagAsTimestamp reads back, while
 * createLocationSelectionMarker adds one hidden marker drawn above the rest for a selected point.
 * initLineChart strips a LineChart down to a bare strip with a TimeSelectorMarkerView, and
 * updateLineChart then fills it with one icon per event over a day-long x range.
 * updateTimeOfDayTimestamps writes the labels under that strip, and addPrimaryGeoFence draws the
 * home marker and fence circle.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.OnLocationTimeFrameSelectedListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.LocationEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.TimeSelectorMarkerView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.util.BitmapUtils
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.sectoralarm.sectoradc.R

import java.util.Calendar
import java.util.GregorianCalendar

object AmbientLocationHistoryScreenHelper {

    fun updateMap(context: Context, googleMap: GoogleMap, locationEvents: List<LocationEvent>) {
        locationEvents.forEach {
            val markerOptions = MarkerOptions()
                .position(LatLng(it.lat, it.long))
                .icon(
                    BitmapUtils.getBitmapDescriptor(
                        context,
                        R.drawable.ambient_location_marker,
                        context.resources.getDimensionPixelSize(R.dimen.dp_4)
                    )
                )
            // If addMarker returns null the tag is skipped; otherwise it holds the event timestamp
            // in milliseconds.
            googleMap.addMarker(markerOptions)
                ?.tag = it.locationTs
        }
    }

    fun createLocationSelectionMarker(context: Context, googleMap: GoogleMap): Marker {
        // Placed at 0,0 and hidden until a caller moves and shows it; zIndex 1 draws it above the
        // event markers, which keep the default 0. The !! throws if the map returns no marker.
        return googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(0.0, 0.0))
                .icon(
                    BitmapUtils.getBitmapDescriptor(
                        context,
                        R.drawable.ambient_selected_location_marker,
                        context.resources.getDimensionPixelSize(R.dimen.dp_14)
                    )
                ))!!.apply {
                    zIndex = 1f
                    isVisible = false
            }
    }

    fun getMarkerTagAsTimestamp(tag: Any?): Long {
        // Event markers give their timestamp; any other tag, including null from the selection or
        // home marker, gives -1.
        return (tag as? Long) ?: -1L
    }

    fun initLineChart(lineChart: LineChart, listener: OnLocationTimeFrameSelectedListener): LineChart {
        // The left axis is fixed to 0..100 so the y values 46.5, 50 and 52 used in updateLineChart
        // form a thin band near the middle.
        lineChart.axisLeft.apply {
            axisMinimum = 0f
            axisMaximum = 100f
            setDrawGridLines(false)
            setDrawLabels(false)
            setDrawAxisLine(false)
        }
        lineChart.axisRight.apply{
            setDrawGridLines(false)
            setDrawLabels(false)
            setDrawAxisLine(false)
        }
        lineChart.xAxis.apply {
            setDrawGridLines(false)
            setDrawLabels(false)
            setDrawAxisLine(false)
        }
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setDrawGridBackground(false)
        // MPAndroidChart draws values and entry icons only while the entry count stays below this
        // limit, so the per-event icons stay visible on busy days.
        lineChart.setMaxVisibleValueCount(10000)

        val context = lineChart.context
        // The chart shows this marker view when an entry is highlighted; it is given the chart and
        // the listener.
        val markerView = TimeSelectorMarkerView(context)
        markerView.chartView = lineChart
        markerView.onLocationTimeFrameSelected = listener
        lineChart.marker = markerView
        return lineChart
    }

    fun updateLineChart(context: Context, lineChart: LineChart, locationEvents: List<LocationEvent>, isLive: Boolean) {
        val markerEntry = ContextCompat.getDrawable(context, R.drawable.ambient_location_history_time_stamp)
        val locationEntries = ArrayList<Entry>(locationEvents.size).apply {
            locationEvents.forEach {
                // Every event sits at y = 50 with x as its timestamp converted to float.
                add(Entry(it.locationTs.toFloat(), 50f, markerEntry))
            }
        }

        val cal = GregorianCalendar()
        // Live mode uses the current UTC day; otherwise the calendar moves back one day from now.
        if (isLive) {
            cal.timeInMillis = BaseDateUtils.getCurrentTimeUtc().time
        } else {
            cal.add(Calendar.DAY_OF_YEAR, -1)
        }
        // Setting 00:00:00 on that day gives the x-axis minimum and the first point of both band
        // lines.
        cal.updateCalendarTime(0, 0, 0)
        lineChart.xAxis.axisMinimum = cal.timeInMillis.toFloat()
        // Two lines spanning the whole time range, each filled towards the middle of the chart
        val lowerEntries = arrayListOf(Entry(cal.timeInMillis.toFloat(), 46.5f))
        val upperEntries = arrayListOf(Entry(cal.timeInMillis.toFloat(), 52f))
        if (isLive) {
            // Live mode ends five minutes after the last event; with no events the end stays at
            // the start, so the x range is empty.
            locationEvents.lastOrNull()?.let {
                cal.timeInMillis = it.locationTs
                // The lenient calendar rolls minutes past 59 into the hour, so a last event at
                // 14:58 ends the range at 15:03.
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 5) // NOTE: Add 5 mins to current last entry.
            }
        } else {
            // Non-live mode ends at 23:59:59 of the same day as the start.
            cal.updateCalendarTime(23, 59, 59)
        }
        lineChart.xAxis.axisMaximum = cal.timeInMillis.toFloat()
        lowerEntries.add(Entry(cal.timeInMillis.toFloat(), 46.5f))
        upperEntries.add(Entry(cal.timeInMillis.toFloat(), 52f))

        // The line is transparent with no circles or values, so only the entry icons show, and
        // highlighting stays on so touches reach the marker view.
        val markersDataSet = LineDataSet(locationEntries, "").apply {
            color = ContextCompat.getColor(context, R.color.transparent)
            setDrawValues(false)
            setDrawCircles(false)
            setDrawHorizontalHighlightIndicator(false)
            setDrawVerticalHighlightIndicator(false)
        }

        // Both lines fill toward y = 50, so the lower one shades 46.5 to 50 and the upper one 50
        // to 52, giving one band behind the icons.
        val lowerLineDataSet = getFilledLineDataSet(context, lowerEntries)
        val upperLineDataSet = getFilledLineDataSet(context, upperEntries)

        // The markers set is index 0 and is the only one whose entries can be highlighted, since
        // the band sets disable it.
        lineChart.data = LineData(markersDataSet, lowerLineDataSet, upperLineDataSet)
    }

    fun updateTimeOfDayTimestamps(startTime: TextView, middleTime: TextView, endTime: TextView, locationEvents: List<LocationEvent>, isLive: Boolean, isScreenReaderOn: Boolean) {
        // The start label is always local midnight of the current day.
        val cal = GregorianCalendar().apply {
            updateCalendarTime(0, 0, 0)
        }
        val startHour = AmbientEventsUtil.getEventTimeFormatted(cal.timeInMillis, isScreenReaderOn)
        startTime.text = startHour

        // Live mode hides the middle label and shows the last event time at the end, leaving the
        // old end text when there are no events. Otherwise the middle shows noon and the end
        // reuses the start text.
        if (isLive) {
            middleTime.visibility = View.GONE
            locationEvents.lastOrNull()?.let {
                endTime.text = AmbientEventsUtil.getEventTimeFormatted(it.locationTs, isScreenReaderOn)
            }
        } else {
            cal.updateCalendarTime(12, 0, 0)
            middleTime.text = AmbientEventsUtil.getEventTimeFormatted(cal.timeInMillis, isScreenReaderOn)
            middleTime.visibility = View.VISIBLE
            endTime.text = startHour
        }
    }

    fun addPrimaryGeoFence(context: Context, googleMap: GoogleMap, geoFenceItem: GeoFenceItem): GoogleMap {
        googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(geoFenceItem.centerLatitude - 0.0004, geoFenceItem.centerLongitude))
                .icon(
                    BitmapUtils.getBitmapDescriptor(
                        context,
                        R.drawable.icn_home,
                        context.resources.getDimensionPixelSize(R.dimen.dp_20),
                        ContextCompat.getColor(
                            context,
                            R.color.geofence_color_1
                        )
                    )
                )
        )

        googleMap.addCircle(
            CircleOptions()
                .center(LatLng(geoFenceItem.centerLatitude, geoFenceItem.centerLongitude))
                .radius(geoFenceItem.insideRadiusMeters.toDouble())
                .strokeColor(context.getColor(R.color.geofence_color_1))
                .strokeWidth(4f)
                .fillColor(context.getColor(R.color.ambient_geofence_filled_color_60_transparent))
        )

        // Returns the same map so calls can be chained.
        return googleMap
    }

    /**
     * Only hour, minute and second change; the date and milliseconds are kept.
     */
    private fun GregorianCalendar.updateCalendarTime(hourOfDay: Int, minute: Int, second: Int): GregorianCalendar {
        set(Calendar.HOUR_OF_DAY, hourOfDay)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, second)
        return this
    }

    private fun getFilledLineDataSet(context: Context, entries: List<Entry>): LineDataSet {
        return LineDataSet(entries, "").apply {
            color = ContextCompat.getColor(context, R.color.transparent)

            // The fill uses alpha 40 out of 255 on a transparent line, and the formatter below
            // fills toward 50 rather than the axis bottom.
            fillColor = context.getColor(R.color.adc_accent_uiblue)
            fillAlpha = 40

            setDrawValues(false)
            setDrawCircles(false)
            setDrawFilled(true)
            setDrawIcons(false)
            setDrawHorizontalHighlightIndicator(false)
            setDrawVerticalHighlightIndicator(false)

            fillFormatter = IFillFormatter { _, _ -> 50f }
            // Highlighting is off so touches on the band never select a band point.
            isHighlightEnabled = false
        }
    }
}
