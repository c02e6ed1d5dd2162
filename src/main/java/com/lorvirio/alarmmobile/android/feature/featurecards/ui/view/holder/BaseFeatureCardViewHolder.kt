/*
 * Base RecyclerView holder for feature cards. It looks up the shared card layout parts (title,
 * header glyph row, progress bar, contents and overlay containers) and inserts the contents view
 * that a subclass passes in. It can also add a hidden CardOverlay. Subclasses fill the card in
 * update(position), and the title is set through FeatureCardView.
 */
package com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.FeatureCardView
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView
import com.sectoralarm.sectoradc.R

abstract class BaseFeatureCardViewHolder(itemView: View, contents: View?, withOverlay: Boolean) : RecyclerView.ViewHolder(itemView), FeatureCardView {

    private val cardContentsContainer: ViewGroup = itemView.findViewById<ViewGroup>(R.id.feature_card_contents_container)

    private val cardTitle: TextView = itemView.findViewById(R.id.feature_card_title)

    protected val cardHeaderGlyphsContainer: ViewGroup = itemView.findViewById<ViewGroup>(R.id.feature_card_header_glyphs_container)

    protected val progressBar: IndeterminateProgressBarView = itemView.findViewById(R.id.feature_card_progress_bar)

    private val cardOverlayContainer = itemView.findViewById<ViewGroup>(R.id.feature_card_overlay_container)

    /**
     * Created for every holder, but attached to the layout only when withOverlay is true.
     */
    protected val cardOverlay = CardOverlay(itemView.context)

    init {
        contents?.let{
            cardContentsContainer.addView(it)
        }

        if (withOverlay) {
            // The overlay is built in code rather than inflated, so it gets a freshly generated
            // view id.
            cardOverlay.id = View.generateViewId()
            cardOverlay.visibility = View.GONE
            cardOverlayContainer.addView(cardOverlay)
        }
    }

    abstract fun update(position: Int)

    open fun onViewAttachedToWindow() {}

    override fun setCardTitle(text: String) {
        cardTitle.text = text
    }
}
