/*
 * Builds a non-cancelable AlarmDialogFragmentNew that explains a permission request, with
 * open-settings and close buttons; RECORD_AUDIO is the only permission it supports.
 */
package com.lorvirio.alarmmobile.android.util

import android.Manifest
import android.content.Context

import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.sectoralarm.sectoradc.R

object DialogFactoryKt {

    @JvmStatic
    fun buildPermissionsRationaleDialog(
            context: Context,
            dialogListener: DialogListener,
            dialogCode: Int,
            permission: String): AlarmDialogFragmentNew {
        // Any permission other than RECORD_AUDIO throws IllegalArgumentException, so each new
        // permission needs its own branch here before callers pass it in.
        return when (permission) {
            Manifest.permission.RECORD_AUDIO -> {
                // The app name fills the placeholder in the microphone message string.
                val message = context.getString(R.string.request_manual_microphone_permission, context.getString(R.string.app_name))
                AlarmDialogFragmentNew.Builder(dialogListener, dialogCode)
                        .message(message)
                        .positiveButton(R.string.open_settings)
                        .negativeButton(R.string.close)
                        .cancelable(false)
                        .build()
            }
            else -> throw IllegalArgumentException("Unknown permission: $permission. Update this method with the new permission, or verify that the permission is correct.")
        }
    }
}
