/*
 * Runs the dashboard card where the care receiver picks how they feel: good, ok or bad. Taps are
 * only forwarded to the presenter; the highlight changes when the presenter calls one of the
 * update methods back. Every update goes through setSelected, which redraws all three images at
 * once so at most one is highlighted with its date text and the others show their plain label. The
 * emergency message is shown only while bad is the selected feeling.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.view.View
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverFeelingCardPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverFeelingCardPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverFeelingCardView
import com.lorvirio.alarmmobile.android.feature.ambient.core.widgets.AmbientFeelingImageView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class AmbientCareReceiverFeelingCardFragment :
    AlarmMvpCardFragment<AlarmNoClient, AmbientCareReceiverFeelingCardView, AmbientCareReceiverFeelingCardPresenter>(),
    AmbientCareReceiverFeelingCardView {

    private lateinit var feelingGoodImage: AmbientFeelingImageView
    private lateinit var feelingOkImage: AmbientFeelingImageView
    private lateinit var feelingBadImage: AmbientFeelingImageView
    private lateinit var emergencyMessage: AlarmTextView

    override fun generateDashboardCard() = AmbientCareReceiverFeelingDashboardCard()

    /**
     * Binds the views before any presenter callback can touch them; every later method relies on
     * these lateinit fields.
     */
    override fun init(content: View) {
        feelingGoodImage = content.findViewById(R.id.feeling_good_image)
        feelingOkImage = content.findViewById(R.id.feeling_ok_image)
        feelingBadImage = content.findViewById(R.id.feeling_bad_image)
        emergencyMessage = content.findViewById(R.id.emergency_message)

        // The handlers change no view themselves; the selection is redrawn only when the presenter
        // calls an update method.
        feelingGoodImage.setOnClickListener { presenter.feelingGoodClicked() }
        feelingOkImage.setOnClickListener { presenter.feelingOkClicked() }
        feelingBadImage.setOnClickListener { presenter.feelingBadClicked() }
    }

    override fun updateFeelingStateGood(dateString: String, accessibilityDateString: String) {
        setSelected(feelingGoodImage, dateString, accessibilityDateString)
    }

    override fun updateFeelingStateOk(dateString: String, accessibilityDateString: String) {
        setSelected(feelingOkImage, dateString, accessibilityDateString)
    }

    override fun updateFeelingStateBad(dateString: String, accessibilityDateString: String) {
        setSelected(feelingBadImage, dateString, accessibilityDateString)
    }

    override fun updateFeelingStatusNotSet() {
        // With a null image nothing matches, so all three images show unselected and the emergency
        // message is hidden.
        setSelected(null, null, null)
    }

    override fun setCardVisibility(visible: Boolean) {
        toggleCard(visible)
    }

    override fun setHeaderTalkBackActionDescription(header: View?) {
        header?.contentDescription = getString(mDashboardCard.cardTitleResource)
    }

    // Feeling values: 3 = good, 2 = ok, 1 = bad, 0 = not set
    private fun setSelected(
        selectedImageView: AmbientFeelingImageView?,
        dateString: String?,
        accessibilityDateString: String?
    ) {
        // Computed once because it drives both the bad image's highlight and the emergency
        // message.
        val isBadSelected = feelingBadImage == selectedImageView

        // Each image is compared by reference with the chosen one, e.g. updateFeelingStateOk
        // highlights only the ok image with value 2 and resets good and bad to 0.
        updateSelection(
            imageView = feelingGoodImage,
            imageViewIsSelected = feelingGoodImage == selectedImageView,
            dateString = dateString,
            value = 3,
            accessibilityDateString = accessibilityDateString
        )
        updateSelection(
            imageView = feelingOkImage,
            imageViewIsSelected = feelingOkImage == selectedImageView,
            dateString = dateString,
            value = 2,
            accessibilityDateString = accessibilityDateString
        )
        updateSelection(
            imageView = feelingBadImage,
            imageViewIsSelected = isBadSelected,
            dateString = dateString,
            value = 1,
            accessibilityDateString = accessibilityDateString
        )

        emergencyMessage.setVisibilityVisibleOrGone(isBadSelected)
    }

    private fun updateSelection(
        imageView: AmbientFeelingImageView,
        imageViewIsSelected: Boolean,
        dateString: String?,
        value: Int,
        accessibilityDateString: String?
    ) {
        // The label is needed in both branches, as text for the image and inside its content
        // description.
        val feelingString = getStringForFeeling(value)
        if (imageViewIsSelected) {
            imageView.setHighlightStatus(value)
            // The selected image shows the template filled with the feeling label and the visible
            // date string.
            imageView.setLastUpdatedDate(
                getString(R.string.ambient_feeling_selected_template, feelingString, dateString)
            )
            // The spoken description uses the separate accessibility date string instead of the
            // visible one.
            imageView.contentDescription = getString(
                R.string.ambient_feeling_selected_content_description,
                feelingString,
                accessibilityDateString
            )
        } else {
            // Unselected images drop the highlight to 0 and show only the feeling label in place
            // of a date.
            imageView.contentDescription = getString(
                R.string.ambient_feeling_not_selected_content_description,
                feelingString
            )
            imageView.setHighlightStatus(0)
            imageView.setLastUpdatedDate(feelingString)
        }
    }

    /**
     * Values outside 1 to 3, including 0, give null; setSelected only ever passes 1, 2 or 3.
     */
    private fun getStringForFeeling(status: Int) = when (status) {
        1 -> getString(R.string.ambient_bad)
        2 -> getString(R.string.ambient_ok)
        3 -> getString(R.string.ambient_good)
        else -> null
    }

    override fun getFragmentToLaunch() = null

    override fun shouldShowHeaderArrow() = false

    override fun shouldRefreshCard() = true

    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun getContentLayoutResource() = R.layout.ambient_care_receiver_feeling_card

    override fun usesCardOverlay() = false

    override fun createPresenter(): AmbientCareReceiverFeelingCardPresenterImpl {
        val alarmApplication = getAlarmApplication()
        // Unlike the activity card, this presenter is built from the application alone.
        return AmbientCareReceiverFeelingCardPresenterImpl(alarmApplication)
    }

}
