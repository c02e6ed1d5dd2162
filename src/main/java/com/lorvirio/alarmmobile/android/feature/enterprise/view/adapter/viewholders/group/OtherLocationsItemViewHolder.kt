package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The "other locations" header above the units that belong to no group. Its layout is static; it
 * is a sticky header.
 */
class OtherLocationsItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter, true)
