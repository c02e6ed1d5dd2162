/*
 * Looks up the nickname, photo, wellness status and flag-count views of one care receiver card
 * once, when the collection is built from its root view.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.view.View
import android.widget.ImageView

import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

// Wrapper view class for avoiding multiple nested calls to retrieve views by id

class AmbientCareReceiverViewCollection(val view: View) {
    /**
     * Each id must exist under view, because a null from findViewById in these non-null properties
     * makes construction fail.
     */
    val nickName: AlarmTextView = view.findViewById(R.id.care_receiver_nickname)
    val profilePhoto: ImageView = view.findViewById(R.id.care_receiver_profile_photo)

    val wellnessStatusIndicator: ImageView = view.findViewById(R.id.care_receiver_wellness_status_indicator)
    val wellnessStatusDescription: AlarmTextView = view.findViewById(R.id.care_receiver_wellness_status_description)

    val wellnessFlagIndicator: ImageView = view.findViewById(R.id.care_receiver_wellness_flag_indicator)
    val wellnessFlagNumberText: AlarmTextView = view.findViewById(R.id.care_receiver_number_of_flags)
}
