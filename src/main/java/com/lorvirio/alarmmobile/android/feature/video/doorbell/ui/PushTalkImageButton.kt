/*
 * Image button with two modes: in push-to-talk, holding the button reports press and release
 * through the touch listener, and in full duplex, each click toggles the microphone between muted
 * and unmuted. setIsFullDuplex picks the mode, attaches only the matching listener and redraws.
 * Full-duplex toggles go through handleFullDuplexState, which notifies buttonListener, flips the
 * mute flag and then redraws with updateFullDuplexUi. The first toggle of a call also reports
 * onCallPushed, tracked by hasPushButtonPressed. Mute and call-started state can be copied from
 * another instance with updateStateFromExistingButton.
 */
package com.lorvirio.alarmmobile.android.feature.video.doorbell.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription
import com.sectoralarm.sectoradc.R

class PushTalkImageButton(context: Context, attrs: AttributeSet) :
    AppCompatImageButton(context, attrs), View.OnTouchListener, View.OnClickListener {
    private var isFullDuplex = false
    /**
     * Starts true, so the first full-duplex toggle reports onUnmutePressed.
     */
    private var isMicMuted = true
    /**
     * Set by the first full-duplex toggle or by showMicrophoneEnabled; while it is false,
     * updateFullDuplexUi shows the initial call look instead of a mute state.
     */
    private var hasPushButtonPressed = false

    /**
     * Only changes colours and backgrounds and disables updateStateFromExistingButton; setting it
     * does not redraw by itself.
     */
    private var isNonDoorbell: Boolean = false
    fun setNonDoorbell(isNonDoorbell: Boolean) {
        this.isNonDoorbell = isNonDoorbell
    }

    var buttonListener: PushTalkButtonListener? = null

    interface PushTalkButtonListener {

        fun onCallPushed()

        /**
         * @param newCall
         * true if doorbell has been called for the first time
         */
        fun onUnmutePressed(newCall: Boolean)

        fun onMutePressed()
        fun hasMicrophonePermission(): Boolean
        fun onPushToTalkPressed()
        fun onPushToTalkReleased()
        fun requestMicrophonePermissionWithRationale()
    }

    init {
        init()
    }

    private fun init() {
        setIsFullDuplex(false)
    }

    /**
     * Neither redraws nor changes which listener is attached, so the current look stays until the
     * next UI update.
     */
    fun resetState() {
        hasPushButtonPressed = false
        isMicMuted = true
        isFullDuplex = false
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return handlePushToTalkState(event)
    }

    /**
     * Returns true for events it acts on, so the touch sequence is consumed; other actions such as
     * move, and a null event, return false.
     */
    private fun handlePushToTalkState(event: MotionEvent?): Boolean {
        var isHandled = true
        if (event?.action == MotionEvent.ACTION_DOWN && !isFullDuplex) {
            buttonListener?.onPushToTalkPressed()
        } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            if (isFullDuplex){
                handleFullDuplexState()
            } else {
                buttonListener?.onPushToTalkReleased()
            }
        } else {
            isHandled = false
        }
        return isHandled
    }

    override fun onClick(view: View?) {
        // Without microphone permission a click only asks for it and does not toggle; with no
        // listener set, the toggle still runs and the UI updates.
        if (buttonListener != null && !buttonListener!!.hasMicrophonePermission()) {
            buttonListener?.requestMicrophonePermissionWithRationale()
        } else {
            handleFullDuplexState()
        }
    }

    private fun handleFullDuplexState() {
        var firstCall = false
        if (!hasPushButtonPressed) {
            buttonListener?.onCallPushed()
            hasPushButtonPressed = true
            firstCall = true
        }
        if (isMicMuted) {
            buttonListener?.onUnmutePressed(firstCall)
        } else {
            buttonListener?.onMutePressed()
        }
        // Flipped after notifying. For example, on the first click onCallPushed fires, then
        // onUnmutePressed(true) because the mic was muted, and then isMicMuted becomes false and
        // the unmuted look is drawn.
        isMicMuted = !isMicMuted
        updateFullDuplexUi()
    }

    /**
     * Resets hasPushButtonPressed but not isMicMuted; both listeners are cleared first, so only
     * the one matching the new mode stays attached.
     */
    fun setIsFullDuplex(isFullDuplex: Boolean) {
        this.isFullDuplex = isFullDuplex
        hasPushButtonPressed = false
        setOnClickListener(null)
        setOnTouchListener(null)
        if (isFullDuplex) {
            updateFullDuplexUi()
            setOnClickListener(this)
        } else {
            setPushToTalkUi()
            setOnTouchListener(this)
        }
    }

    /*
    *  This is used to setting background, image and accessibility for full duplex button
    * */
    private fun setFullDuplexImageAndBackground(
        @DrawableRes drawableId: Int,
        @ColorRes color: Int,
        @DrawableRes backgroundId: Int,
        @StringRes contentDescription: Int,
        @StringRes talkBackActionDescription: Int
    ) {
        setImageAndBackground(drawableId, color, backgroundId, contentDescription)
        setTalkBackActionDescription(context.getString(talkBackActionDescription))
    }

    /*
    *  This is used to setting background, image and accessibility for button where full duplex button is not applicable
    * */
    private fun setImageAndBackground(
        @DrawableRes drawableId: Int, @ColorRes color: Int,
        @DrawableRes backgroundId: Int, @StringRes contentDescription: Int
    ) {
        setImageDrawable(ContextCompat.getDrawable(context, drawableId))
        setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color)))
        background = ContextCompat.getDrawable(context, backgroundId)
        setContentDescription(context.resources.getString(contentDescription))
        //only want to enable clickable if full duplex
        isClickable = isFullDuplex
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Copies the mute and call-started flags but keeps this button's own mode, then redraws; does
     * nothing for non-doorbell buttons.
     */
    fun updateStateFromExistingButton(otherButton: PushTalkImageButton) {
        if (!isNonDoorbell) {
            isMicMuted = otherButton.isMicMuted
            hasPushButtonPressed = otherButton.hasPushButtonPressed
            if (isFullDuplex) {
                updateFullDuplexUi()
            } else {
                setPushToTalkUi()
            }
        }
    }

    /**
     * Picks one of three looks in priority order: call not started, muted, unmuted; the TalkBack
     * action text names what a tap would do next.
     */
    private fun updateFullDuplexUi() {
        when {
            !hasPushButtonPressed -> {
                if (isNonDoorbell) {
                    setFullDuplexImageAndBackground(
                        R.drawable.icn_mic,
                        R.color.green, R.drawable.background_doorbell_mic_mute,
                        R.string.accessibility_doorbell_muted, R.string.accessibility_doorbell_unmute
                    )
                } else {
                    setFullDuplexImageAndBackground(
                        R.drawable.icn_feature_contact,
                        R.color.white, R.drawable.background_doorbell_talk,
                        R.string.accessibility_doorbell_muted, R.string.accessibility_doorbell_unmute
                    )
                }
            }
            isMicMuted -> {
                setFullDuplexImageAndBackground(
                    R.drawable.icn_mic_muted, R.color.black,
                    R.drawable.background_doorbell_mic_mute,
                    R.string.accessibility_doorbell_muted, R.string.accessibility_doorbell_unmute
                )
            }
            else -> {
                setFullDuplexImageAndBackground(
                    R.drawable.icn_mic, R.color.white,
                    R.drawable.background_doorbell_mic_unmute,
                    R.string.accessibility_doorbell_unmuted, R.string.accessibility_doorbell_mute
                )
            }
        }
    }

    private fun setPushToTalkUi() {
        if (isNonDoorbell) {
            setImageAndBackground(
                R.drawable.icn_mic, R.color.green, R.drawable.background_doorbell_mic_mute,
                R.string.accessibility_doorbell_hold_to_talk
            )
        } else {
            setImageAndBackground(
                R.drawable.icn_mic, R.color.white, R.drawable.background_doorbell_talk,
                R.string.accessibility_doorbell_hold_to_talk
            )
        }
    }

    /**
     * Only acts before the first toggle: it marks the call started without calling onCallPushed,
     * so a later click goes straight to the mute or unmute callback.
     */
    fun showMicrophoneEnabled(micEnabled: Boolean) {
        if (!hasPushButtonPressed) {
            hasPushButtonPressed = true
            isMicMuted = !micEnabled
            updateFullDuplexUi()
        }
    }
}
