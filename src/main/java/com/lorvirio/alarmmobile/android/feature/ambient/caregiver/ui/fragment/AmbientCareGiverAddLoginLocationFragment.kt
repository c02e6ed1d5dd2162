/*
 * Collects the location details for a new care receiver login: location name, street address,
 * city, US state and zip code. The login name, email, nickname and encoded profile photo come in
 * the fragment arguments set by newInstance. All of these go to the presenter when the create
 * button is pressed. The presenter calls back through the view methods: it scrolls to the focused
 * field, flags empty fields, sets the initial state, reports location errors or moves on to the
 * invite info screen. The state is chosen in a single-choice dialog whose result comes back
 * through onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginLocationPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginLocationPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginLocationView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextFieldHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedEditText
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.sectoralarm.sectoradc.R

/**
 * Acts as the view for its presenter. All view references are lateinit and set in onCreateView, so
 * no view method may run before the layout is inflated.
 */
class AmbientCareGiverAddLoginLocationFragment : AlarmMvpFragment<AddAmbientCareReceiverClient, AmbientCareGiverAddLoginLocationView, AmbientCareGiverAddLoginLocationPresenter>(), AmbientCareGiverAddLoginLocationView {

    lateinit private var careReceiverLocationNameField : BrandedEditText
    lateinit private var careReceiverAddressField : BrandedEditText
    lateinit private var careReceiverCityField : BrandedEditText
    lateinit private var careReceiverZipCodeField : BrandedEditText
    /**
     * The state is a read-only text view rather than an edit field. Its text is always a name from
     * the us_states array, set either by the presenter or by the selection dialog.
     */
    lateinit private var careReceiverStateField : AlarmTextView

    lateinit private var careReceiverScrollView : ScrollView

    /**
     * These labels are never changed. Their top positions are the scroll targets passed to the
     * presenter when the matching field gains focus.
     */
    lateinit private var locationNameLabel : AlarmTextView
    lateinit private var addressLabel : AlarmTextView
    lateinit private var cityLabel : AlarmTextView
    lateinit private var stateProvinceLabel : AlarmTextView
    lateinit private var zipCodeLabel : AlarmTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.ambient_care_giver_add_login_location_fragment, container, false)

        careReceiverLocationNameField = view.findViewById<BrandedEditText>(R.id.care_receiver_location_name_field)

        careReceiverAddressField = view.findViewById<BrandedEditText>(R.id.care_receiver_address_field)
        careReceiverCityField = view.findViewById<BrandedEditText>(R.id.care_receiver_city_field)
        careReceiverZipCodeField = view.findViewById<BrandedEditText>(R.id.care_receiver_zip_code_field)
        careReceiverScrollView = view.findViewById<ScrollView>(R.id.care_receiver_scroll_view)
        locationNameLabel = view.findViewById<AlarmTextView>(R.id.care_receiver_location_name_field_text)
        addressLabel = view.findViewById<AlarmTextView>(R.id.care_receiver_address_field_text)
        cityLabel = view.findViewById<AlarmTextView>(R.id.care_receiver_city_field_text)
        stateProvinceLabel = view.findViewById<AlarmTextView>(R.id.care_receiver_state_field_text)
        zipCodeLabel = view.findViewById<AlarmTextView>(R.id.care_receiver_zip_field_text)

        // Each focus change sends the label's top offset to the presenter, which can answer with
        // scrollVertically so that the label stays visible above the keyboard.
        careReceiverLocationNameField.setOnFocusChangeListener({ v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, locationNameLabel.getTop())
        })

        careReceiverAddressField.setOnFocusChangeListener({ v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, addressLabel.getTop())
        })

        careReceiverCityField.setOnFocusChangeListener({ v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, cityLabel.getTop())
        })

        careReceiverZipCodeField.setOnFocusChangeListener({ v, hasFocus ->
            presenter.onViewFocusChanged(hasFocus, zipCodeLabel.getTop())
        })

        careReceiverStateField = view.findViewById<AlarmTextView>(R.id.care_receiver_states_spinner)

        // Tapping the state field opens a fresh dialog that preselects the state currently shown.
        careReceiverStateField.setOnClickListener({
            showFragmentDialog(createStateChangeDialog())
        })

        view.findViewById<AlarmButton>(R.id.create_login_button).setOnClickListener({
            // Missing arguments become empty strings, so the presenter never receives null. The
            // photo type is always passed as "jpg", whatever the encoded data holds.
            presenter.onCreateLoginButtonClicked(arguments?.getString(BUNDLE_LOGIN_NAME_KEY) ?: "",
                    arguments?.getString(BUNDLE_EMAIL_KEY) ?: "",
                    arguments?.getString(BUNDLE_NICKNAME_KEY) ?: "",
                    careReceiverLocationNameField.getText().toString(),
                    careReceiverAddressField.getText().toString(),
                    careReceiverCityField.getText().toString(),
                    careReceiverStateField.getText().toString(),
                    careReceiverZipCodeField.getText().toString(),
                    arguments?.getString(BUNDLE_ENCODED_PROFILE_PHOTO_KEY) ?: "",
                    "jpg")

        })

        return view
    }

    /**
     * indexOf gives -1 when the current text is not in the array, for example before any state has
     * been set. The dialog is then built with -1 as its selected item.
     */
    private fun createStateChangeDialog() : AlarmDialogFragmentNew {
        val items = resources.getStringArray(R.array.us_states)
        val selectedIndex = items.indexOf(careReceiverStateField.getText())

        // The request code ties the dialog's result to the state branch of onDialogFinished.
        val dialog = AlarmDialogFragmentNew.Builder(this, STATE_SELECTION_DIALOG_REQUEST_CODE)
            .singleChoiceItems(items).setSelectedSingleChoiceItem(selectedIndex).
                positiveButton(R.string.okay).negativeButton(R.string.generic_dialog_cancel_button_negative)
                .build() as AlarmDialogFragmentNew

        return dialog
    }

    /**
     * Hides any loading bar still showing on return to this screen, for example after a failed
     * request.
     */
    override fun onStart() {
        super.onStart()
        hideLoadingBar()
    }

    override fun createPresenter(): AmbientCareGiverAddLoginLocationPresenter {
        return AmbientCareGiverAddLoginLocationPresenterImpl(alarmApplication)
    }

    /**
     * Sets an absolute scroll offset rather than scrolling by an amount, so the presenter passes a
     * label's top directly.
     */
    override fun scrollVertically(vertical: Int) {
        careReceiverScrollView.setScrollY(vertical)
    }

    /**
     * The four empty-field errors share one helper, which takes the scroll view along with the
     * field.
     */
    override fun showEmptyLocationNameError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverLocationNameField,
                careReceiverScrollView)
    }

    override fun showEmptyAddressError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverAddressField,
                careReceiverScrollView)

    }

    override fun showEmptyCityError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverCityField,
                careReceiverScrollView)
    }

    override fun showEmptyZipCodeError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverZipCodeField,
                careReceiverScrollView)

    }

    /**
     * The keyboard is hidden before the new fragment replaces this one, and only the email is
     * passed on.
     */
    override fun goToInviteInfoFragment() {
        hideKeyboard()

        val fragment = AmbientCareGiverInviteInfoFragment.newInstance(arguments?.getString(BUNDLE_EMAIL_KEY) ?: "")
        startNewFragment(fragment, true)
    }

    /**
     * Only delegates to the base fragment, so the presenter can show the bar through the view.
     */
    override fun showLoadingBar() {
        super.showLoadingBar()
    }

    override fun hasTitle() : Boolean {
        return true
    }

    override fun getTitleResource() : Int {
        return R.string.ambient_new_login
    }

    override fun showBackArrow() : Boolean {
        return true
    }

    override fun showHistory() : Boolean {
        return false
    }

    /**
     * selectedIndex must lie within the us_states array, or the lookup throws.
     */
    override fun initStateSelection(selectedIndex: Int) {
        val items = resources.getStringArray(R.array.us_states)
        careReceiverStateField.setText(items[selectedIndex])
    }

    /**
     * The keyboard and loading bar are hidden in every case. A dialog is shown only for a
     * non-empty message, so a null or empty message just ends the loading state.
     */
    override fun showLocationErrorDialog(errorMessage: String?) {
        hideKeyboard()
        hideLoadingBar()

        if (!errorMessage.isNullOrEmpty()) {
            // Uses request code 0, so its result goes to the super call in onDialogFinished.
            val errorDialog = AlarmDialogFragmentNew.Builder(this, 0)
                    .positiveButton(R.string.okay)
                    .title(R.string.generic_dialog_error_title)
                    .message(errorMessage)
                    .build()

            showFragmentDialog(errorDialog)
        }
    }

    /**
     * Only a positive result from the state dialog is handled here; every other result goes to the
     * base class.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == STATE_SELECTION_DIALOG_REQUEST_CODE && resultCode == RESULT_POSITIVE) {
            // A missing extra or missing intent falls back to index 0, the first state in the
            // array.
            val selectedItemPosition = data?.getIntExtra("selected_single_choice_item", 0) ?: 0
            val items = resources.getStringArray(R.array.us_states)
            // The field is updated directly and the presenter is then told the index, so both keep
            // the same selection.
            careReceiverStateField.setText(items[selectedItemPosition])
            presenter.onStateSelectionChanged(selectedItemPosition)
        } else {
            super.onDialogFinished(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val BUNDLE_LOGIN_NAME_KEY = "login_name_key"
        private const val BUNDLE_EMAIL_KEY = "email_key"
        private const val BUNDLE_NICKNAME_KEY = "nickname_key"
        private const val BUNDLE_ENCODED_PROFILE_PHOTO_KEY = "encoded_profile_photo_key"

        /**
         * 10 keeps the state dialog apart from the error dialog, which uses 0.
         */
        private const val STATE_SELECTION_DIALOG_REQUEST_CODE = 10

        /**
         * Stores the four values under private keys, which the create button and
         * goToInviteInfoFragment read back from arguments.
         */
        fun newInstance(loginName: String, emailAddress: String, nickname: String, encodedProfilePhoto: String) : AmbientCareGiverAddLoginLocationFragment {
            val fragment = AmbientCareGiverAddLoginLocationFragment()

            val bundle = Bundle()
            bundle.putString(BUNDLE_LOGIN_NAME_KEY, loginName)
            bundle.putString(BUNDLE_EMAIL_KEY, emailAddress)
            bundle.putString(BUNDLE_NICKNAME_KEY, nickname)
            bundle.putString(BUNDLE_ENCODED_PROFILE_PHOTO_KEY, encodedProfilePhoto)
            fragment.arguments = bundle

            return fragment
        }
    }


}
