package com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject

import com.sectoralarm.sectoradc.R

/**
 * Whether a camera takes part in community watch: not chosen yet, sharing clips when asked
 * (opted in), or not sharing (opted out). Sent by its value.
 */
enum class OptInEnum(val value: Int) {
    NOT_SET(0) {
        override fun resId(): Int = R.string.community_watch_opt_in_not_set
        override fun infoResId(): Int = R.string.community_watch_opt_in_not_set_info
    },
    OPT_IN(1) {
        override fun resId(): Int = R.string.community_watch_opt_in
        override fun infoResId(): Int = R.string.community_watch_opt_in_info
    },
    OPT_OUT(2) {
        override fun resId(): Int = R.string.community_watch_opt_out
        override fun infoResId(): Int = R.string.community_watch_opt_out_info
    };

    /**
     * The name of the choice.
     */
    abstract fun resId(): Int

    /**
     * What the choice means for the camera's clips.
     */
    abstract fun infoResId(): Int

    companion object {
        /**
         * An unknown value reads as NOT_SET.
         */
        @JvmStatic
        fun fromInt(value: Int): OptInEnum = values().firstOrNull { it.value == value } ?: NOT_SET
    }
}
