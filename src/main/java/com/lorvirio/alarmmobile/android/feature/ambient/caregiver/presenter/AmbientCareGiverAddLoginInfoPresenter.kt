/*
 * Contract for a form that collects a nickname, an email address and an optional profile photo,
 * with ValidateAmbientCareReceiverLoginClient bound as the client type. The view reports every
 * user action and every photo or permission result here, and the presenter decides the next step.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverAddLoginInfoPresenter : AlarmPresenter<AmbientCareGiverAddLoginInfoView,
        ValidateAmbientCareReceiverLoginClient> {
    fun onNextButtonClicked(nickname: String, emailAddress: String)
    fun onViewFocusChanged(hasFocus: Boolean, scrollPosition: Int)
    fun onCancelButtonClicked()
    fun onRemovePhotoButtonClicked()
    fun onGetPhotoRequestCanceled()
    /**
     * The view passes its current permission state, and the presenter chooses which permission
     * request to make, if any.
     */
    fun onAddEditPhotoButtonClicked(hasCameraPermission: Boolean, hasStoragePermission: Boolean)
    fun onPermissionsGranted(cameraGranted: Boolean, storageGranted: Boolean)
    /**
     * An empty path means no gallery photo was picked, and the implementation then falls back to
     * the camera capture path.
     */
    fun onProfilePhotoPicked(galleryPhotoPath: String)
    fun onProfilePhotoEdited(profilePhotoPath: String)
    fun onProfilePhotoEncoded(encodedProfilePhoto: String)
    fun onCameraCapturedPhotoFileCreated(cameraCapturedPhotoPath: String)
}
