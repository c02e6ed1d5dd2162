/*
 * Supplies the concrete dialog for the barcode flow: its Builder passes the listener, request code
 * and colours to the base builder and creates a new BarcodeDialogFragment.
 */
package com.lorvirio.alarmmobile.barcode

import androidx.annotation.ColorInt
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.lorvirio.alarmmobile.core.dialog.DialogListener

class BarcodeDialogFragment : BaseAlarmDialogFragment() {

    class Builder(
            listener: DialogListener,
            requestCode: Int,
            @ColorInt backgroundColor: Int,
            @ColorInt accentColor: Int
    ) : BaseAlarmDialogFragment.Builder<Builder, BarcodeDialogFragment>(
            listener, requestCode, backgroundColor, accentColor
    ) {

        override fun createDialogFragment(): BarcodeDialogFragment {
            return BarcodeDialogFragment()
        }
    }
}
