package com.lorvirio.alarmmobile.android.debug

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Base ViewHolder for debug feature lists
 */
open class BaseDebugFeatureItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
