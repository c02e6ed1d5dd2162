/*
 * Shows a modal dialog with a title, message and image above a positive and a negative button,
 * built with MaterialDialogs from values that newInstance stores in the fragment arguments.
 * onCreateDialog inflates the custom layout, fills its views through setupViews, then sets up the
 * buttons, and each button click reports its result code through sendResult. The keys newInstance
 * writes must match the ones read back, because a missing key yields null, 0 or false rather than
 * an error.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.sectoralarm.sectoradc.R

class CustomImageDialog : AlarmDialogFragmentNew() {
    private var title: AlarmTextView? = null
    private var description: AlarmTextView? = null
    private var image: ImageView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.custom_image_dialog, null).apply {
            // The views are filled only when arguments exist; without them the inflated layout
            // keeps whatever its XML defines.
            arguments?.let {
                setupViews(this, it)
            }
        }
        val materialDialogBuilder = MaterialDialog.Builder(requireActivity())
        if (dialogView != null) {
            // Without arguments the builder gets neither the custom view nor any button text or
            // callbacks, so build() still returns a dialog, just an empty one; false asks
            // MaterialDialogs not to wrap the layout in a scroll view.
            arguments?.let {
                materialDialogBuilder
                    .customView(dialogView, false)
                    .positiveColor(alarmApplication.brandingManager.actionColor)
                    .positiveText(it.getInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID))
                    .negativeText(it.getInt("negative_button_text"))
                    .cancelable(it.getBoolean("cancelable"))
                    .onPositive { _, _ ->
                        sendResult(BaseAlarmDialogFragment.RESULT_POSITIVE)
                    }
                    .onNegative { _, _ ->
                        sendResult(BaseAlarmDialogFragment.RESULT_NEGATIVE)
                    }
            }
        }
        return materialDialogBuilder.build()
    }

    private fun setupViews(customView: View, args: Bundle) {
        title = customView.findViewById<AlarmTextView>(R.id.dialogTitle)
            .apply {
                text = args.getString("title_string")
            }

        description = customView.findViewById<AlarmTextView>(R.id.dialogDescription)
            .apply {
                text = args.getString("message_string")
            }

        image = customView.findViewById<ImageView>(R.id.dialogImage)
            .apply {
                setImageResource(args.getInt("dialog_image"))
                // The title string doubles as the image's accessibility description, so the image
                // is announced with the same text as the heading.
                contentDescription = args.getString("title_string")
            }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            tag: String?,
            requestCode: Int,
            title: String,
            dialogImage: Int,
            message: String,
            positiveButtonResourceId: Int,
            negativeButtonText: Int,
            cancelable: Boolean
        ): CustomImageDialog {
            val dialog = CustomImageDialog()
            // The tag and request code are stored here but not read in this class; every other key
            // is read back by onCreateDialog or setupViews.
            val args = Bundle().apply {
                putString("tag", tag)
                putString("title_string", title)
                putInt("dialog_image", dialogImage)
                putString("message_string", message)
                putInt("request_code", requestCode)
                putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, positiveButtonResourceId)
                putInt("negative_button_text", negativeButtonText)
                putBoolean("cancelable", cancelable)
            }

            dialog.arguments = args
            return dialog
        }
    }
}
