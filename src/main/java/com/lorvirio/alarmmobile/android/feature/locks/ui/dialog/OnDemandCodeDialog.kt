package com.lorvirio.alarmmobile.android.feature.locks.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.lorvirio.alarmmobile.android.feature.locks.ui.view.OnDemandCodeView
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.sectoralarm.sectoradc.R

/**
 * Shows a temporary access (on-demand) code: a title, the code symbol by symbol, and when it
 * expires. The listener hears when the dialog goes away, however it was closed.
 */
class OnDemandCodeDialog : AlarmDialogFragmentNew() {

    /**
     * Told when the dialog is dismissed.
     */
    fun interface OnDemandCodeDialogListener {
        fun onDialogDismissed(dialog: OnDemandCodeDialog)
    }

    private var onDemandCodeDialogListener: OnDemandCodeDialogListener? = null

    fun setOnDemandCodeDialogListener(listener: OnDemandCodeDialogListener?) {
        onDemandCodeDialogListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val args = arguments ?: Bundle()

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val codeView = OnDemandCodeView(context).apply {
            gravity = Gravity.CENTER
            setDisplayCode(args.getString(KEY_CODE, ""))
        }
        content.addView(codeView)

        val expiration = args.getString(KEY_EXPIRATION, "")
        if (!expiration.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                text = expiration
                gravity = Gravity.CENTER
            })
        }

        return MaterialDialog.Builder(context)
            .title(args.getString(KEY_TITLE, ""))
            .customView(content, false)
            .positiveText(R.string.okay)
            .positiveColor(alarmApplication.brandingManager.actionColor)
            .onPositive { dialog, _ -> dialog.dismiss() }
            .build()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDemandCodeDialogListener?.onDialogDismissed(this)
    }

    companion object {
        private const val KEY_TITLE = "title_string"
        private const val KEY_EXPIRATION = "expiration_string"
        private const val KEY_CODE = "on_demand_code"

        /**
         * @param title      the dialog title
         * @param expiration when the code expires, as shown text; empty hides the line
         * @param code       the code to show
         */
        @JvmStatic
        fun newInstance(title: String, expiration: String, code: String): OnDemandCodeDialog {
            return OnDemandCodeDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_EXPIRATION, expiration)
                    putString(KEY_CODE, code)
                }
            }
        }
    }
}
