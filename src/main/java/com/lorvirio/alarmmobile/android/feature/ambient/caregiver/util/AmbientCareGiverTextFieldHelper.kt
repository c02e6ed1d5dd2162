package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import android.widget.ScrollView
import androidx.annotation.StringRes
import com.lorvirio.alarmmobile.android.view.BrandedEditText
import com.sectoralarm.sectoradc.R

/**
 * A helper class to perform some operation with [BrandedEditText]
 */
object AmbientCareGiverTextFieldHelper {

    /**
     * To set error for [BrandedEditText], which shows "field has cannot be empty" error
     * and to scroll the parent [ScrollView] up to bring the field to the top
     */
    fun showEmptyTextFieldError(textField: BrandedEditText, scrollView: ScrollView) {
        showTextFieldError(textField, R.string.ambient_empty_field_error, scrollView)
    }

    /**
     * To set error for [BrandedEditText], which shows "invalid email format" error
     * and to scroll the parent [ScrollView] up to bring the field to the top
     */
    fun showInvalidEmailError(textField: BrandedEditText, scrollView: ScrollView) {
        showTextFieldError(textField, R.string.ambient_invalid_email_format, scrollView)
    }

    /**
     * Focus is requested before the error is set, so the error shows on the focused field. The
     * field's top edge is then used as the scroll offset.
     */
    private fun showTextFieldError(textField: BrandedEditText, @StringRes resourceId: Int, scrollView: ScrollView) {
        textField.apply {
            requestFocus()
            error = context.getString(resourceId)
            //scrolling up to make the filed in view
            scrollView.scrollY = top
        }
    }
}
