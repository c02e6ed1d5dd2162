/*
 * Supplies spinner views for a list of trips, where a day's trips are indexed from the latest at 0
 * to the earliest at totalTripsForDay - 1. getView inflates a fresh header layout for each
 * position. It shows the date only on a day's earliest trip and the base line only on its latest,
 * and labels every trip with its number and time. getDropdownViewTalkBack builds the matching
 * spoken description.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.cars.ui.model.SpinnerTripItem
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.util.appendWithSpace
import com.sectoralarm.sectoradc.R

import java.util.Date

class TripItemSpinnerAdapter(context: Context, private val spinnerTripItemList: List<SpinnerTripItem>) :
        ArrayAdapter<SpinnerTripItem>(context,
                android.R.layout.simple_spinner_dropdown_item, spinnerTripItemList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // convertView is never reused, so each row starts from the layout's defaults and only the
        // VISIBLE cases need setting.
        @SuppressLint("InflateParams") val inflatedLayout = LayoutInflater.from(parent.context)
                .inflate(R.layout.car_trip_details_header_text_layout, parent, false)
        val dateTextView = inflatedLayout.findViewById<View>(R.id.date_text_view) as TextView
        val tripNumberTimeTextView = inflatedLayout.findViewById<View>(R.id.trip_number_time_text_view) as TextView
        val baseLine = inflatedLayout.findViewById<View>(R.id.base_line_view)

        val spinnerTripItem = spinnerTripItemList[position]

        // Example: with 3 trips in a day, index 2 is the earliest trip and alone shows the numeric
        // date without year.
        if (spinnerTripItem.tripIndex == spinnerTripItem.totalTripsForDay - 1) {
            /*
             * This is the first trip of the day
             */
            dateTextView.visibility = View.VISIBLE
            dateTextView.text = StringUtils.getDateFormatted(parent.context, spinnerTripItem.tripTime.time,
                    DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)
        }

        if (spinnerTripItem.tripIndex == 0) {
            baseLine.visibility = View.VISIBLE
        }

        val formattedDate = CarUtils.getCarTripTimeFormatted(parent.context, spinnerTripItem.tripTime)
        // Counts up from the earliest trip: with a total of 3, index 2 gives 1, index 1 gives 2
        // and index 0 gives 3.
        val tripNumber = spinnerTripItem.totalTripsForDay - spinnerTripItem.tripIndex

        tripNumberTimeTextView!!.text = context.getString(R.string.car_trip_details_trip_number_time, tripNumber, formattedDate)
        inflatedLayout.contentDescription = getDropdownViewTalkBack(spinnerTripItem.tripTime, tripNumber, formattedDate)

        return inflatedLayout
    }

    /**
     * Joins the full-month date, the trip number and the spoken time through appendWithSpace, so a
     * screen reader reads them as one description.
     */
    private fun getDropdownViewTalkBack(tripTime: Date, tripNumber: Int, formattedDate: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder()
        spannableString.appendWithSpace(CarUtils.getCarTripDateFormattedFullMonth(context, tripTime.time))
        spannableString.appendWithSpace(context.getString(R.string.car_accessibility_trip_number, tripNumber))
        spannableString.appendWithSpace(CarUtils.getCarTripTimeTalkBack(context, tripTime, formattedDate))

        return spannableString
    }

}
