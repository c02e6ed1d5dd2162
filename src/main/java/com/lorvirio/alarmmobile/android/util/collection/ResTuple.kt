package com.lorvirio.alarmmobile.android.util.collection

/**
 * The resources that show one state of a device: icon (normal and high definition), colours,
 * state text, the text shown while a change is pending, and backgrounds.
 */
open class ResTuple @JvmOverloads constructor(
    imageDefault: Int = RES_ID_UNDEFINED,
    imageContinuous: Int = imageDefault,
    fillColor: Int = 0,
    buttonText: String? = null,
    textColor: Int = fillColor,
    secondaryColor: Int = fillColor,
    subText: String? = null,
    background: Int = RES_ID_UNDEFINED,
    secondaryBackground: Int = RES_ID_UNDEFINED,
    largeImage: Int = RES_ID_UNDEFINED
) {

    val icon: Int = imageDefault

    val iconHd: Int = imageContinuous

    val color: Int = fillColor

    val str: String? = buttonText

    val colorText: Int = textColor

    val secondaryColor: Int = secondaryColor

    /**
     * Shown instead of str while a change to this state is pending; null when there is none.
     */
    val pollingStr: String? = subText

    val background: Int = background

    val secondaryBackground: Int = secondaryBackground

    val largeImage: Int = largeImage

    companion object {
        /**
         * No resource (Android resource ids are never 0).
         */
        @JvmStatic
        val RES_ID_UNDEFINED: Int = 0
    }
}
