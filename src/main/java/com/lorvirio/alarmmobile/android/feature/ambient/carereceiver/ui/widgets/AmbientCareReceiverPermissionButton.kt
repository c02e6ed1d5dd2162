/*
 * Wraps an inflated layout as a two-state permission button. It first grabs the child views, then
 * reads the icon, both labels and the starting granted flag from XML attributes. Every later write
 * to permissionGranted goes through updateButtonState, which switches between a granted look and a
 * tap-to-enable look.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

@Suppress("LateinitUsage")
/**
 * A button widget used to show and allow user to respond to permission requests.
 */
class AmbientCareReceiverPermissionButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : LinearLayout(context, attributeSet) {

    /**
     * Kept so the not-granted state can put back the custom icon after the granted state has
     * replaced it with the check icon.
     */
    private var iconDrawable: Drawable? = null
    private var permissionText: CharSequence = ""
    private var permissionGrantedText: CharSequence = ""

    /**
     * Assigned in init before any call to updateButtonState, which reads all four of these views.
     */
    private lateinit var icon: RtlImageView

    private lateinit var text: AlarmTextView

    private lateinit var tapToEnableText: AlarmTextView

    private lateinit var backgroundView: View

    /**
     * Get or set the "permission granted" state of the button
     */
    var permissionGranted = false
        set(value) {
            // The update runs on every assignment, even when the value is unchanged, so setting it
            // again simply reapplies the same look.
            field = value
            updateButtonState()
        }

    init {
        init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        // Inflating must come before the findViewById calls, because the layout is added to this
        // view as its children.
        inflate(context, R.layout.ambient_care_receiver_permissions_button_layout, this)

        // Get references to all views
        icon = findViewById(R.id.permission_button_icon)
        text = findViewById(R.id.permission_button_text)
        tapToEnableText = findViewById(R.id.tap_to_enable_text)
        backgroundView = findViewById(R.id.background_view)

        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, styleable.AmbientCareReceiverPermissionButton)
            // Indexes into the styleable: 0 granted text, 1 granted flag, 2 icon, 3 permission text
            iconDrawable = typedArray.getDrawable(2)
            permissionText = typedArray.getText(3)
            permissionGrantedText = typedArray.getText(0)

            // The icon and label set here are replaced right away by the state update that the
            // granted flag below triggers.
            icon.setImageDrawable(iconDrawable)

            text.text = permissionText

            // Assigning through the property runs updateButtonState, so the views must already be
            // found by this point.
            permissionGranted = typedArray.getBoolean(1, false)

            typedArray.recycle()
        }

        // Applies the state even when no attributes are read; with attributes the state is simply
        // applied a second time.
        updateButtonState()
    }

    /**
     * Update the state of the button depending on if permission enabled or not
     */
    private fun updateButtonState() {
        if (permissionGranted) {
            icon.setImageResource(R.drawable.icn_circle_check)
            icon.setTint(R.color.white)
            backgroundView.setBackgroundResource(R.drawable.ambient_permission_button_enabled_background)
            text.text = permissionGrantedText
            text.setTextColor(Color.WHITE)
            tapToEnableText.visibility = GONE
            // A granted button stops taking taps; the else branch makes it clickable again.
            isClickable = false
        } else {
            icon.setImageDrawable(iconDrawable)
            icon.setTint(R.color.black)
            text.setTextColor(Color.BLACK)
            backgroundView.setBackgroundResource(R.drawable.ambient_permission_button_disabled_background)
            tapToEnableText.visibility = VISIBLE
            text.text = permissionText
            isClickable = true
        }
    }
}
