package com.lorvirio.alarmmobile.android.util

import com.google.gson.Gson

/**
 * One shared Gson for the app.
 */
object GsonWrapper {

    @JvmStatic
    val gson: Gson = Gson()
}
