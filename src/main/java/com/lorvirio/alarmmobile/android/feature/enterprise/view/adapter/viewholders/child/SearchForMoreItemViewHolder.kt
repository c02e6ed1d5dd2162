package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The "search for more" row at the end of a group that has more units than the menu lists. Its
 * layout is static.
 */
class SearchForMoreItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter)
