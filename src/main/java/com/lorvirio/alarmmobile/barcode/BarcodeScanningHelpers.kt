/*
 * Reads name=value fields from a semicolon-separated barcode string, and checks whether its action
 * field equals a given action.
 */
package com.lorvirio.alarmmobile.barcode

object BarcodeScanningHelpers {

    fun isBarcodeAppAction(url: String, action: String): Boolean {
        return action == getFieldByName(url, "action")
    }

    fun getFieldByName(barcodeIn: String?, queryName: String): String? {
        val barcode = barcodeIn ?: return null

        if (barcode.isEmpty()) {
            return null
        }

        val fields = barcode.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (field in fields) {
            // The "=" keeps prefixes from matching, and the first match wins: for "ids=1;id=7", id
            // returns "7".
            if (field.startsWith("$queryName=")) {
                return field.substring(queryName.length + 1)
            }
        }

        return null
    }
}
