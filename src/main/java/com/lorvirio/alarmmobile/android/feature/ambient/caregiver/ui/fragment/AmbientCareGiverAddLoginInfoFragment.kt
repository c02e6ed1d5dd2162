/*
 * Collects a nickname, an email address and an optional profile photo for a new care receiver
 * login, and hands every user event to the presenter, which answers by calling this fragment's
 * view methods. The photo flow runs from the add button through the permission requests to a
 * system chooser that offers a content picker and the camera. The picked URI returns through
 * onActivityResult, and the edited photo path comes back as a fragment result read in onStart.
 * Encoding runs on a single-thread executor that lives from onCreate to onDestroy.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginInfoView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextFieldHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientProfilePhotoEditorHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedEditText
import com.sectoralarm.sectoradc.R

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Acts as both the MVP fragment and its own view, so the presenter made in createPresenter drives
 * the UI through the overrides below.
 */
class AmbientCareGiverAddLoginInfoFragment : AlarmMvpFragment<ValidateAmbientCareReceiverLoginClient, AmbientCareGiverAddLoginInfoView, AmbientCareGiverAddLoginInfoPresenter>(), AmbientCareGiverAddLoginInfoView {
    /**
     * A single worker thread runs queued encodes one at a time, in the order they were submitted.
     * It is created in onCreate, so encodeProfilePhoto must not run before that.
     */
    private lateinit var executorService: ExecutorService;
    private lateinit var careReceiverScrollView: ScrollView
    private lateinit var careReceiverNicknameField: BrandedEditText
    private lateinit var careReceiverEmailField: BrandedEditText
    private lateinit var careReceiverEmailLabel: AlarmTextView
    private lateinit var careReceiverProfilePhoto: ImageView
    private lateinit var careReceiverRemovePhotoButton: TextView
    private lateinit var careReceiverAddPhotoButton: AlarmButton

    companion object {
        /**
         * Request code for the camera and external storage permission requests
         */
        private const val RQ_CODE_OPEN_CAMERA_APP = 1001

        /**
         * Request code for the photo chooser returning the URI of the picked or captured photo
         */
        private const val RQ_CODE_GET_PHOTO_URI = 1002

        /**
         * Fragment result key holding the path of the edited profile photo
         */
        private const val KEY_EDITED_PROFILE_PHOTO_PATH = "edited_profile_photo_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView so it outlives view re-creation and is shut
        // down once, in onDestroy.
        executorService = Executors.newSingleThreadExecutor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.ambient_care_giver_add_login_info_fragment, container, false)

        careReceiverNicknameField = view.findViewById(R.id.care_receiver_nickname_field)
        careReceiverEmailField = view.findViewById(R.id.care_receiver_email_field)
        careReceiverScrollView = view.findViewById(R.id.care_receiver_scroll_view)
        careReceiverProfilePhoto = view.findViewById(R.id.care_receiver_profile_photo)
        careReceiverRemovePhotoButton = view.findViewById(R.id.care_receiver_remove_photo_button)
        careReceiverAddPhotoButton = view.findViewById(R.id.care_receiver_add_photo_button)
        careReceiverEmailLabel = view.findViewById(R.id.care_receiver_email_field_text)

        // Passes the label's top offset so the presenter can call scrollVertically to bring the
        // email field into view when it gains focus.
        careReceiverEmailField.setOnFocusChangeListener { _, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, careReceiverEmailLabel.top)
        }

        careReceiverAddPhotoButton.setOnClickListener {
            // Permission state is read at click time, so the presenter decides between requesting
            // permissions and opening the chooser from the current grants.
            presenter.onAddEditPhotoButtonClicked(
                hasSystemPermission(Manifest.permission.CAMERA),
                hasSystemPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
        }

        careReceiverRemovePhotoButton.setOnClickListener {
            presenter.onRemovePhotoButtonClicked()
        }

        val nextButton = view.findViewById<AlarmButton>(R.id.next_button)
        nextButton.setOnClickListener {
            // Raw field text is sent without trimming; the presenter chooses between the empty and
            // invalid email errors.
            presenter.onNextButtonClicked(
                careReceiverNicknameField.text.toString(),
                careReceiverEmailField.text.toString())
        }

        return view
    }

    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        showToolBarCancelButton(true)
        // The listener is set each time the menu is built, which keeps cancel routed to the
        // presenter after the menu is re-created.
        toolBarCancelButton.setOnClickListener { presenter.onCancelButtonClicked() }
        setActionBarText(getString(R.string.ambient_new_login))
    }

    override fun onStart() {
        super.onStart()
        val results = fragmentResults

        // The photo editor returns its output as a fragment result, which is read here on the way
        // back to this screen.
        if (results != null) {
            val profilePhotoPath = results.getString(KEY_EDITED_PROFILE_PHOTO_PATH)

            if (profilePhotoPath != null) {
                presenter.onProfilePhotoEdited(profilePhotoPath)
                // Cleared only after a path was consumed, so a later onStart does not apply the
                // same edited photo again.
                clearFragmentResults()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only the chooser request is handled. Other request codes, or result codes other than OK
        // and CANCELED, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RQ_CODE_GET_PHOTO_URI) {
            // A missing intent or missing data falls back to Uri.EMPTY instead of null, so the
            // presenter always receives a string.
            val photoUri = intent?.data ?: Uri.EMPTY
            presenter.onProfilePhotoPicked(photoUri.toString())
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == RQ_CODE_GET_PHOTO_URI) {
            presenter.onGetPhotoRequestCanceled()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // All three permission request methods share this code, so one branch handles camera-only,
        // storage-only and combined requests. Each grant is looked up by name in the returned
        // arrays.
        if (requestCode == RQ_CODE_OPEN_CAMERA_APP) {
            val isCameraPermissionGranted = isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)
            val isReadExternalStoragePermissionGranted =
                isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)
            presenter.onPermissionsGranted(isCameraPermissionGranted,isReadExternalStoragePermissionGranted)
        }
    }

    override fun onDestroy() {
        // shutdown refuses new tasks at once but lets a running or queued encode continue.
        executorService.shutdown();

        // Waits on a separate thread for up to 3 seconds so a running encode can finish, then
        // interrupts it and drops any queued ones.
        val executor = executorService
        Thread {
            try {
                if (!executor.awaitTermination(3, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (e: InterruptedException) {
                executor.shutdownNow();
            }
        }.start()

        super.onDestroy()
    }

    override fun createPresenter(): AmbientCareGiverAddLoginInfoPresenter =
        AmbientCareGiverAddLoginInfoPresenterImpl(alarmApplication)

    override fun closeFragment() {
        hideKeyboard()
        finishFragment()
    }

    override fun scrollVertically(scrollY: Int) {
        careReceiverScrollView.scrollY = scrollY
    }

    override fun showEmptyNicknameError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverNicknameField, careReceiverScrollView)
    }

    override fun showEmptyEmailError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverEmailField, careReceiverScrollView)
    }

    override fun showInvalidEmailError() {
        AmbientCareGiverTextFieldHelper.showInvalidEmailError(careReceiverEmailField, careReceiverScrollView)
    }

    override fun showLoadingBar() {
        super.showLoadingBar()
    }

    override fun showProfilePhoto(profilePhotoPath: String) {
        updateProfilePhotoView()
        careReceiverProfilePhoto.setImageURI(Uri.parse(profilePhotoPath))
    }

    override fun encodeProfilePhoto(profilePhotoPath: String) {
        // Nothing is queued when the fragment has no context. The runnable gets the content
        // resolver, this view and the photo path.
        context?.contentResolver?.let {
            executorService.execute(EncodeProfilePhotoRunnable(it, this, profilePhotoPath))
        }
    }

    override fun restoreProfilePhoto(encodedProfilePhoto: String) {
        updateProfilePhotoView()
        // The presenter keeps the photo as an encoded string, so it is shown again by decoding it
        // to a bitmap, not by loading a URI.
        careReceiverProfilePhoto.setImageBitmap(AmbientProfilePhotoEditorHelper.getDecodedImage(encodedProfilePhoto))
    }

    override fun requestCameraPermission() {
        // Uses the same request code as the camera flow, so the result goes through
        // onRequestPermissionsResult.
        requestPermission(RQ_CODE_OPEN_CAMERA_APP,Manifest.permission.CAMERA)
    }

    override fun requestExternalStoragePermission() {
        requestPermission(RQ_CODE_OPEN_CAMERA_APP, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun requestCameraAndExternalStoragePermissions() {
        // Both permissions are asked for in one system dialog.
        requestPermissions(RQ_CODE_OPEN_CAMERA_APP, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE))
    }

    override fun startGetPhotoActivity()  {
        // Picks any image type from a content provider.
        val photoPickerIntent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }

        // Create the file for the camera captured photo and pass its path to the presenter.
        val cameraCapturedPhotoFileUri = AmbientProfilePhotoEditorHelper.getStoragePathForCameraCapturedPhoto(viewContext)
        // The presenter receives the capture file path before the chooser opens, so it can use or
        // delete that file whichever option the user picks.
        presenter.onCameraCapturedPhotoFileCreated(cameraCapturedPhotoFileUri.toString())
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCapturedPhotoFileUri)

        val selectPictureIntent = Intent.createChooser(photoPickerIntent, getString(R.string.ambient_select_or_take_photo))
        // Adds the camera as an extra entry in the picker chooser. Both choices report back under
        // RQ_CODE_GET_PHOTO_URI.
        selectPictureIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent))
        startActivityForResult(selectPictureIntent, RQ_CODE_GET_PHOTO_URI)
    }

    override fun resetProfilePhotoView() {
        // Shrinks the image view to the plus-sign icon size and centers it, undoing the full-size
        // layout set by updateProfilePhotoView.
        val profilePhotoSize = resources.getDimensionPixelSize(R.dimen.ambient_care_giver_profile_photo_plus_sign_size)
        val photoLayoutParams = FrameLayout.LayoutParams(profilePhotoSize, profilePhotoSize).apply { gravity = Gravity.CENTER }
        careReceiverProfilePhoto.layoutParams = photoLayoutParams
        careReceiverProfilePhoto.setImageResource(R.drawable.icn_add)
        careReceiverRemovePhotoButton.visibility = View.GONE
        careReceiverAddPhotoButton.text = getString(R.string.ambient_add_photo)
    }

    override fun deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath: String) {
        // Deletes by content URI with no selection arguments, and does nothing when the fragment
        // has no context.
        context?.contentResolver?.delete(Uri.parse(cameraCapturedPhotoPath), null, null)
    }

    override fun goToLoginValidationFragment(emailAddress: String, nickname: String, encodedProfilePhoto: String) {
        hideKeyboard()
        // The true flag is passed to startNewFragment along with the login data, and the keyboard
        // is hidden first.
        startNewFragment(AmbientCareGiverValidateLoginFragment.newInstance(emailAddress, nickname, encodedProfilePhoto), true)
    }

    override fun goToLoginLocationFragment(emailAddress: String, nickname: String, encodedProfilePhoto: String) {
        hideKeyboard()
        startNewFragment(AmbientCareGiverAddLoginLocationFragment.newInstance(emailAddress, emailAddress, nickname, encodedProfilePhoto), true)
    }

    override fun goToPhotoEditorFragment(profilePhotoPath: String) {
        hideKeyboard()
        startNewFragment(AmbientPhotoEditorFragment.newInstance(profilePhotoPath), true)
    }

    /**
     * Grows the image view to fill its frame, shows the remove button and turns the add label into
     * edit. This is the reverse of resetProfilePhotoView.
     */
    private fun updateProfilePhotoView() {
        careReceiverProfilePhoto.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        careReceiverRemovePhotoButton.visibility = View.VISIBLE
        careReceiverAddPhotoButton.text = getString(R.string.ambient_edit_photo)
    }

    override fun hasTitle(): Boolean {
        return true
    }

    /**
     * Matches the action bar text set in initOptionsMenu.
     */
    override fun getTitleResource(): Int {
        return R.string.ambient_new_login
    }

    override fun showHistory(): Boolean {
        return false
    }
}
