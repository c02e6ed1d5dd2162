/*
 * Wraps platform and shared helper calls used by the ambient care receiver code: distance, Android
 * version, current UTC time, permission checks and relative time text. Each method delegates in
 * one line, so callers such as AmbientTroubleItemHelper can receive a replacement instance.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common

import android.content.Context
import android.location.Location

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils

import java.util.Date

class AmbientCareReceiverUtils {
    /**
     * Location.distanceBetween writes the distance in meters into the first slot of the array it
     * is given, and that slot is then returned.
     */
    fun calculateDistance(startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double): Float {
        return FloatArray(1).let {
            Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, it)
            it.firstOrNull() ?: 0F
        }
    }

    fun isVersionAtLeastOreo(): Boolean {
        return BaseVersionUtils.isVersionAtLeastOreo()
    }

    /**
     * Returns the UTC time from BaseDateUtils as milliseconds since the epoch, so it matches
     * getCurrentDate.
     */
    fun getCurrentTime() : Long{
        return BaseDateUtils.getCurrentTimeUtc().time
    }

    fun getCurrentDate(): Date = BaseDateUtils.getCurrentTimeUtc()

    fun hasActivityRecognitionPermission(context : Context): Boolean {
        return LocationRequestFragmentHelper.userHasGrantedActivityPermission(context)
    }

    fun hasLocationPermission(context : Context) =
        LocationRequestFragmentHelper.userHasGrantedLocationPermission(context)

    /**
     * Passes the timestamp to StringUtils as a Long, while getRelativeTimeText wraps it in a Date
     * first; both take milliseconds.
     */
    fun getShortRelativeTimeText(timeStamp : Long, context : Context) : String{
        return  StringUtils.getShortRelativeTime(timeStamp, context.resources)
    }

    fun getRelativeTimeText(timeStamp : Long, context : Context) : String{
        return  StringUtils.getRelativeTime(Date(timeStamp), context.resources)
    }

    fun isToday(startTime: Long): Boolean = BaseDateUtils.isToday(startTime)
}
