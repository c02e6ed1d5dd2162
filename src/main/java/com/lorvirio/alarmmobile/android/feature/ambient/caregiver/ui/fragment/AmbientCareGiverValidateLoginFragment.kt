/*
 * Lets a caregiver enter a login username for a care receiver and move on to the location step.
 * The Next button sends the field's current text to the presenter, which answers through the view
 * methods here: an inline empty-field error, an existing-username dialog, the loading bar, or
 * navigation. The email, nickname and encoded photo arrive in the arguments bundle built by
 * newInstance. They are passed unchanged, together with the entered login name, to
 * AmbientCareGiverAddLoginLocationFragment.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverValidateLoginPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverValidateLoginPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverValidateLoginView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientCareGiverTextFieldHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.BrandedEditText
import com.sectoralarm.sectoradc.R

class AmbientCareGiverValidateLoginFragment : AlarmMvpFragment<ValidateAmbientCareReceiverLoginClient, AmbientCareGiverValidateLoginView, AmbientCareGiverValidateLoginPresenter>(), AmbientCareGiverValidateLoginView {
    /**
     * Both view fields are lateinit and assigned only in onCreateView, so any view callback that
     * runs before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var careReceiverUsernameField: BrandedEditText
    private lateinit var careReceiverScrollView: ScrollView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.ambient_care_giver_validate_login_fragment, container, false)
        careReceiverUsernameField = view.findViewById(R.id.care_receiver_username_field)
        careReceiverScrollView = view.findViewById(R.id.care_receiver_scroll_view)

        // The text is read when the button is clicked, not when the listener is attached, so the
        // presenter always gets what is in the field at that moment.
        view.findViewById<AlarmButton>(R.id.next_button).setOnClickListener {
            presenter.onNextButtonClicked(careReceiverUsernameField.text.toString())
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Clears the loading bar every time the fragment starts, so a bar shown before navigating
        // away is not still visible when the user comes back.
        hideLoadingBar()
    }

    override fun createPresenter(): AmbientCareGiverValidateLoginPresenter {
        return AmbientCareGiverValidateLoginPresenterImpl(alarmApplication)
    }

    override fun showEmptyUsernameError() {
        AmbientCareGiverTextFieldHelper.showEmptyTextFieldError(careReceiverUsernameField, careReceiverScrollView)
    }

    override fun showExistingUsernameErrorDialog() {
        // Closes the keyboard and stops the loading bar first so the dialog is not shown over a
        // spinner or a half-hidden keyboard.
        hideKeyboard()
        hideLoadingBar()
        showGenericFragmentDialog(R.string.ambient_existing_username)
    }

    override fun showLoadingBar() {
        super.showLoadingBar()
    }

    /**
     * Reads the keys written by newInstance; a missing argument or a missing bundle becomes an
     * empty string, so the next fragment never receives null.
     */
    override fun goToLoginLocationFragment(loginName: String) {
        hideKeyboard()
        startNewFragment(AmbientCareGiverAddLoginLocationFragment.newInstance(loginName,
                arguments?.getString("email_key")?: "",
                arguments?.getString("nickname_key")?:"",
                arguments?.getString("encoded_profile_photo_key")?: ""), true)
    }

    override fun getTitleResource(): Int {
        return R.string.ambient_new_login
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

    companion object {
        /**
         * The three keys written here must match the ones read in goToLoginLocationFragment, or
         * those values arrive as empty strings.
         */
        fun newInstance(emailAddress : String, nickname: String, encodedProfilePhoto : String) : AmbientCareGiverValidateLoginFragment {
            val fragment = AmbientCareGiverValidateLoginFragment()
            val bundle = Bundle()
            bundle.putString("email_key", emailAddress)
            bundle.putString("nickname_key", nickname)
            bundle.putString("encoded_profile_photo_key", encodedProfilePhoto)
            fragment.arguments = bundle
            return fragment
        }
    }
}
