package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverAddLoginInfoView : AlarmView<AmbientCareGiverAddLoginInfoPresenter> {

    fun resetProfilePhotoView()

    fun showProfilePhoto(bytePathString : String)
    fun restoreProfilePhoto(bytePathString : String)
    fun startGetPhotoActivity()
    fun encodeProfilePhoto(bytePathString: String)
    /**
     * Asks for both permissions in one request; the two methods below each ask for one alone.
     */
    fun requestCameraAndExternalStoragePermissions()
    fun requestCameraPermission()
    fun requestExternalStoragePermission()

    fun goToPhotoEditorFragment(bytePathString: String)

    fun showLoadingBar()
    fun showEmptyEmailError()
    fun showEmptyNicknameError()
    fun showInvalidEmailError()

    /**
     * Data reaches the next fragment only as strings, with the photo already in
     * encodedImageString.
     */
    fun goToLoginValidationFragment(userResponseString: String, loginItemString : String, encodedImageString : String)
    fun goToLoginLocationFragment(userResponseString: String, loginItemString : String, encodedImageString : String)

    fun closeFragment()

    fun scrollVertically(y : Int)

    /**
     * Takes the same path string that the photo methods above receive.
     */
    fun deleteCameraCapturedPhotoFile(bytePathString : String)
}
