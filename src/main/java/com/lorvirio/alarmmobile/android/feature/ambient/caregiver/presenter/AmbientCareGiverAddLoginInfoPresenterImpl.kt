/*
 * Drives a form that takes a nickname, an email address and an optional profile photo, then asks
 * the server whether that email's login is valid. Photo handling is a chain of view callbacks: the
 * camera file path is stored, the picked photo goes to the editor, the edited path is shown and
 * sent for encoding, and the encoded string returns through onProfilePhotoEncoded. The view
 * handles files and permissions, while this presenter keeps only paths and the encoded photo in
 * its fields. On Next the inputs are checked in order, and the stored values then travel with the
 * validation response to one of two follow-on screens.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginInfoView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextInputUtil
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverAddLoginInfoPresenterImpl(application: AlarmApplication)
    : AlarmPresenterImpl<AmbientCareGiverAddLoginInfoView,
        ValidateAmbientCareReceiverLoginClient>(application),
        AmbientCareGiverAddLoginInfoPresenter {
    /**
     * Set only after every check in onNextButtonClicked passes, so onUpdate forwards the values
     * that were actually sent.
     */
    private var emailAddress = ""
    private var nickname = ""
    /**
     * An empty string means no photo. A non-empty value makes the add/edit button reopen the
     * editor instead of starting a new pick.
     */
    private var editedProfilePhotoPath = ""
    /**
     * Kept here and restored in onViewCreated, so a recreated view gets the chosen photo back.
     */
    private var encodedProfilePhoto = ""
    /**
     * Path of a file the view created for a camera capture. onProfilePhotoEdited clears it after
     * asking the view to delete the file.
     */
    private var cameraCapturedPhotoPath = ""
    private val textInputUtil = AmbientCareGiverTextInputUtil()

    override fun createClient(): ValidateAmbientCareReceiverLoginClientImpl? {
        return ValidateAmbientCareReceiverLoginClientImpl(
                mAlarmApplication,
                mAlarmApplication.requestProcessor,
                this)
    }

    override fun onCancelButtonClicked() {
        getView()?.closeFragment()
    }

    override fun onViewFocusChanged(hasFocus: Boolean, scrollPosition: Int) {
        if (hasFocus) {
            getView()?.scrollVertically(scrollPosition)
        }
    }

    override fun onAddEditPhotoButtonClicked(hasCameraPermission: Boolean,
                                             hasStoragePermission: Boolean) {
        // Branches are tried top to bottom. An existing edited photo wins over any permission
        // state, and when both permissions are missing one combined request is made. For example,
        // camera false and storage true asks only for camera.
        when {
            editedProfilePhotoPath.isNotEmpty() -> {
                getView()?.goToPhotoEditorFragment(editedProfilePhotoPath)
            }
            hasCameraPermission.not() && hasStoragePermission.not() -> {
                getView()?.requestCameraAndExternalStoragePermissions()
            }
            hasCameraPermission.not() -> {
                getView()?.requestCameraPermission()
            }
            hasStoragePermission.not() -> {
                getView()?.requestExternalStoragePermission()
            }
            else -> {
                getView()?.startGetPhotoActivity()
            }
        }
    }

    override fun onRemovePhotoButtonClicked() {
        encodedProfilePhoto = ""
        editedProfilePhotoPath = ""
        getView()?.resetProfilePhotoView()
    }

    override fun onProfilePhotoPicked(galleryPhotoPath: String) {
        // If both paths are empty, nothing happens.
        when {
            /* Check first if user picked a photo from gallery and edit that.
              Delete the camera captured photo file from local storage because
              it will not be used or edited anymore.
             */
            galleryPhotoPath.isNotEmpty() -> {
                getView()?.goToPhotoEditorFragment(galleryPhotoPath)
                getView()?.deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath)
            }
            /* If the user picked a photo from camera, edit that photo
               then delete it from local storage in onProfilePhotoEdited() callback once
               the photo has been cropped and saved to local storage.
             */
            cameraCapturedPhotoPath.isNotEmpty() -> {
                getView()?.goToPhotoEditorFragment(cameraCapturedPhotoPath)
            }
        }
    }

    override fun onCameraCapturedPhotoFileCreated(cameraCapturedPhotoPath: String) {
        this.cameraCapturedPhotoPath = cameraCapturedPhotoPath
    }

    override fun onProfilePhotoEdited(profilePhotoPath: String) {
        // An empty path is not shown or encoded, but the camera file below is still deleted.
        if (profilePhotoPath.isNotEmpty()) {
            editedProfilePhotoPath = profilePhotoPath
            getView()?.showProfilePhoto(profilePhotoPath)
            getView()?.encodeProfilePhoto(profilePhotoPath)
        }

        /* Photo has been edited and resaved to local storage,
           so no need to keep the original camera captured photo.
         */
        if (cameraCapturedPhotoPath.isNotEmpty()) {
            getView()?.deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath)
            // Cleared so that a later empty gallery pick cannot send the already deleted file to
            // the editor.
            cameraCapturedPhotoPath = ""
        }
    }

    override fun onGetPhotoRequestCanceled() {
        // Passes the stored path as it is, empty or not, and the field keeps its value afterwards.
        getView()?.deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath)
    }

    override fun onProfilePhotoEncoded(encodedProfilePhoto: String) {
        this.encodedProfilePhoto = encodedProfilePhoto
    }

    /**
     * The photo flow starts only when both are granted; a partial grant does nothing here.
     */
    override fun onPermissionsGranted(cameraGranted: Boolean, storageGranted: Boolean) {
        if (cameraGranted && storageGranted) {
            getView()?.startGetPhotoActivity()
        }
    }

    override fun onNextButtonClicked(nickname: String, emailAddress: String) {
        // Checks stop at the first failure. For example, an empty nickname together with a
        // malformed email shows only the nickname error. The format check is delegated to
        // AmbientCareGiverTextInputUtil.
        when {
            nickname.isEmpty() -> {
                getView()?.showEmptyNicknameError()
            }

            emailAddress.isEmpty() -> {
                getView()?.showEmptyEmailError()
            }

            textInputUtil.hasValidEmailFormat(emailAddress).not() -> {
                getView()?.showInvalidEmailError()
            }

            else -> {
                // Stored before the request so that onUpdate can pass them on; failed checks leave
                // the earlier values in place.
                this.emailAddress = emailAddress
                this.nickname = nickname
                getView()?.showLoadingBar()
                getClient()?.doValidateAmbientCareReceiverLoginRequest(emailAddress)
            }
        }
    }

    override fun onViewCreated() {
        // Base setup runs first, then any previously encoded photo is pushed to the new view.
        super.onViewCreated()
        if (encodedProfilePhoto.isNotEmpty()) {
            getView()?.restoreProfilePhoto(encodedProfilePhoto)
        }
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        // Responses of any other type are ignored. The email, nickname and encoded photo (empty if
        // none was chosen) go to the location screen when the login is valid and to the validation
        // screen otherwise.
        when (response) {
            is ValidateAmbientCareReceiverLoginResponse -> {
                if (response.isValid) {
                    getView()?.goToLoginLocationFragment(
                            emailAddress,
                            nickname,
                            encodedProfilePhoto)
                } else {
                    getView()?.goToLoginValidationFragment(
                            emailAddress,
                            nickname,
                            encodedProfilePhoto)
                }
            }
        }
    }
}
