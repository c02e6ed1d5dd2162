/*
 * Drives the form where a caregiver adds a care receiver's login and location.
 * onCreateLoginButtonClicked checks the location fields and sends the add request. onUpdate
 * handles the reply: it moves on to the invite step and sends the profile photo as a second
 * request. The photo data is held in fields between those two calls, and the state index is kept
 * so it survives view recreation.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginLocationView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverAddLoginLocationPresenterImpl(
        application: AlarmApplication
) : AlarmPresenterImpl<AmbientCareGiverAddLoginLocationView, AddAmbientCareReceiverClient>(application),
        AmbientCareGiverAddLoginLocationPresenter {

    /**
     * Spinner position from onStateSelectionChanged, starting at 0. It is only used to restore the
     * selector in onViewCreated; the state text sent with the request comes from the click.
     */
    private var selectedStateIndex = 0
    private var encodedProfilePhoto = ""
    private var encodedProfilePhotoType = ""

    override fun createClient(): AddAmbientCareReceiverClientImpl {
        return AddAmbientCareReceiverClientImpl(
                mAlarmApplication,
                mAlarmApplication.requestProcessor,
                this
        )
    }

    override fun onViewFocusChanged(focused: Boolean, y: Int) {
        if (focused) {
            getView()?.scrollVertically(y)
        }
    }

    override fun onCreateLoginButtonClicked(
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
    ) {
        // Stored before validation so that onUpdate can upload the photo once the add request
        // succeeds. onUpdate builds the photo request from these fields, not from the reply.
        this.encodedProfilePhoto = encodedProfilePhoto
        this.encodedProfilePhotoType = encodedProfilePhotoType

        // Checks run in this order, and only the first empty field is reported: with both city and
        // zip code empty, only the city error appears. Login name, email, nickname and state are
        // not checked here.
        if (locationName.isEmpty()) {
            getView()?.showEmptyLocationNameError()
        } else if (address.isEmpty()) {
            getView()?.showEmptyAddressError()
        } else if (city.isEmpty()) {
            getView()?.showEmptyCityError()
        } else if (zipCode.isEmpty()) {
            getView()?.showEmptyZipCodeError()
        } else {
            getView()?.showLoadingBar()
            getClient()?.doAddAmbientCareReceiverRequest(
                    loginName,
                    emailAddress,
                    nickname,
                    locationName,
                    address,
                    "",
                    city,
                    state,
                    zipCode,
                    ""
            )
        }
    }

    override fun onStateSelectionChanged(position: Int) {
        selectedStateIndex = position
    }

    override fun <T: BaseResponse?> onUpdate(response: T?, extras: Bundle?) {
        if (response is AddAmbientCareReceiverResponse) {
            if (response.isSuccess) {
                getView()?.goToInviteInfoFragment()
                // The photo goes up only after success, because it needs the careReceiverId that
                // the add reply supplies. Navigation to the invite step happens before this
                // request is sent.
                getClient()?.doAddAmbientCareReceiverProfilePictureRequest(
                        response.careReceiverId,
                        encodedProfilePhotoType,
                        encodedProfilePhoto
                )
            } else {
                getView()?.showLocationErrorDialog(response.errorMessage)
            }
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Restores the last chosen state, or the first entry if none was chosen.
        getView()?.initStateSelection(selectedStateIndex)
    }

    companion object
}
