/*
 * Row holder for a multi-choice flag; it looks up the title, radio group and reset text once, so
 * each bind reuses them.
 */
package com.lorvirio.alarmmobile.android.debug

import android.view.View
import android.widget.TextView
import com.sectoralarm.sectoradc.R

class DebugFeatureItemRadioHolder(itemView: View) : BaseDebugFeatureItemHolder(itemView) {
    val featureTitle: TextView = itemView.findViewById(R.id.debug_feature_item_title)
    val featureRadioLayout: DebugRadioButtonLayout = itemView.findViewById(R.id.debug_feature_item_radio_layout)
    val resetButton: TextView = itemView.findViewById(R.id.debug_feature_item_reset)
}
