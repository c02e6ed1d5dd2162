package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginLocationView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The location step of adding a care receiver: the form is checked and the care receiver created
 * through the client; the result comes back in onUpdate.
 */
interface AmbientCareGiverAddLoginLocationPresenter : AlarmPresenter<AmbientCareGiverAddLoginLocationView,
        AddAmbientCareReceiverClient> {
    fun onViewFocusChanged(focused: Boolean, y: Int)
    fun onCreateLoginButtonClicked(
            loginName: String,
            emailAddress: String,
            nickname: String,
            locationName: String,
            address: String,
            city: String,
            state: String,
            zipCode: String,
            encodedProfilePhoto: String,
            encodedProfilePhotoType: String
    )
    fun onStateSelectionChanged(position: Int)
}
