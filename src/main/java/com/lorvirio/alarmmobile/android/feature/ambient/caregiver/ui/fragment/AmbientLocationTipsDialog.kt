/*
 * Shows a dialog with three location tips and a close button. The tip texts are filled in by
 * AmbientHistoryScreenHelper. After the dialog is built, its window gets a fixed width from a
 * dimension resource, a height that wraps its content and a rounded-corner background.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientHistoryScreenHelper
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.sectoralarm.sectoradc.R

class AmbientLocationTipsDialog : AlarmDialogFragmentNew() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated with no parent because the dialog only attaches it later through
        // customView.
        val view = LayoutInflater.from(activity).inflate(R.layout.ambient_location_tips_dialog, null)

        view.findViewById<View>(R.id.location_tips).apply {
            AmbientHistoryScreenHelper.initTipsMessages(this, R.string.ambient_location_tip1, R.string.ambient_location_tip2, R.string.ambient_location_tip3)
        }
        view.findViewById<View>(R.id.close_button).apply {
            setOnClickListener {
                // dialog is the Dialog returned from onCreateDialog, so this closes the dialog
                // itself.
                dialog?.dismiss()
            }
        }

        return MaterialDialog.Builder(requireActivity())
                .customView(view, false)
                .cancelable(true)
                .build().apply {
                    // The window only exists after build, so width and background are set on the
                    // built dialog rather than through the builder.
                    window?.apply {
                        setLayout(
                                resources.getDimensionPixelSize(R.dimen.ambient_location_tips_dialog_width),
                                WindowManager.LayoutParams.WRAP_CONTENT)
                        setBackgroundDrawableResource(R.drawable.rectangle_rounded_corner)
                    }
                }
    }
}
