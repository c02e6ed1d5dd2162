/*
 * Row holder for an on/off debug flag, giving binding direct access to its switch.
 */
package com.lorvirio.alarmmobile.android.debug

import android.view.View
import android.widget.Switch
import com.sectoralarm.sectoradc.R

class DebugFeatureItemHolder(itemView: View) : BaseDebugFeatureItemHolder(itemView) {
    val featureToggle = itemView.findViewById<Switch>(R.id.feature_toggle)
}
