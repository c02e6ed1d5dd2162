/*
 * Abstract base for trouble items built locally; each subclass names the fragment to launch and
 * may carry a content description.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.businessobject

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

abstract class LocalTroubleItem : TroubleItem() {

    var contentDescription: String? = null

    abstract fun getFragmentToLaunch(): AlarmFragment
}
