/*
 * Contract between the add-login-info screen and AmbientCareGiverAddLoginInfoPresenter. It covers
 * photo capture, the camera and storage permission requests, photo editing, an error for each
 * field, a loading bar and the routes onward.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverAddLoginInfoView : AlarmView<AmbientCareGiverAddLoginInfoPresenter> {

    fun resetProfilePhotoView()

    fun showProfilePhoto(profilePhotoPath : String)
    fun restoreProfilePhoto(encodedProfilePhoto : String)
    fun startGetPhotoActivity()
    fun encodeProfilePhoto(profilePhotoPath: String)
    fun requestCameraAndExternalStoragePermissions()
    fun requestCameraPermission()
    fun requestExternalStoragePermission()

    fun goToPhotoEditorFragment(profilePhotoPath: String)

    fun showLoadingBar()
    fun showEmptyEmailError()
    fun showEmptyNicknameError()
    fun showInvalidEmailError()

    /**
     * Both onward routes take the same three values, and the profile photo travels as the encoded
     * string.
     */
    fun goToLoginValidationFragment(emailAddress: String, nickname : String, encodedImageString : String)
    fun goToLoginLocationFragment(emailAddress: String, nickname : String, encodedImageString : String)

    fun closeFragment()

    fun scrollVertically(y : Int)

    fun deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath : String)
}
