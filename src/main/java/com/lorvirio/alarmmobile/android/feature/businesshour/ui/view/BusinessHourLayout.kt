/*
 * Builds the rows of a business-hour card inside the card_business_hour_root child of a layout
 * inflated from XML. addBusinessHourItem turns one EventHistoryItem into a row with a glyph,
 * optional tint, description and relative time. A non-expandable row is appended to the root. An
 * expandable row is kept out of the root and exposed through dropdownItem, together with a
 * SlideUpDownAnimationHelper that its click toggles. addViewMoreRow appends a centered view-more
 * label whose click opens history filtered by the card's filter type.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum
import com.lorvirio.alarmmobile.android.feature.businesshour.ui.fragment.AdtBusinessHourDialogFragment
import com.lorvirio.alarmmobile.android.fragment.CardBusinessHourFragment
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper
import com.lorvirio.alarmmobile.android.view.BusinessHourItem
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class BusinessHourLayout : LinearLayout {

    companion object

    /**
     * Set only by an expandable addBusinessHourItem call, to the inflated row that was never
     * attached to the root; a later expandable call replaces it, and it stays null if none was
     * made.
     */
    var dropdownItem: View? = null
        private set

    var dropdownAnimationHelper: SlideUpDownAnimationHelper? = null
        private set

    /**
     * Assigned by addViewMoreRow before either helper uses it; calling setViewMoreColor or
     * setViewMoreClickListener earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewMoreTextView: TextView

    /**
     * Only the XML constructor exists, and both add methods look up card_business_hour_root, so
     * the inflated layout must contain that LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun addBusinessHourItem(eventHistoryItem: EventHistoryItem,
                            allowExpanding: Boolean,
                            mainActivity: MainActivity?) {
        val item = BusinessHourItem(eventHistoryItem, eventHistoryItem.eventDate, context)
        val rootLayout = findViewById<LinearLayout>(R.id.card_business_hour_root)

        // Passing rootLayout with attachToRoot false gives the row the root's layout params
        // without adding it; allowExpanding below decides whether it is added.
        val view = LayoutInflater.from(context).inflate(R.layout.card_business_hour_item, rootLayout, false)
        val wholeLayoutItem = view.findViewById<View>(R.id.card_business_item_all) as LinearLayout
        val eventIcon = wholeLayoutItem.findViewById<ImageView>(R.id.card_business_hour_status_glyph_medium)

        eventIcon.setImageResource(eventHistoryItem.getBusinessHourEventTypeGlyph(true))

        val eventText = wholeLayoutItem.findViewById<TextView>(R.id.card_business_hour_event_text)
        val timeStamp = wholeLayoutItem.findViewById<TextView>(R.id.card_business_hour_time_stamp)
        eventText.text = item.getEventDescription()
        val relativeTime = item.getBusinessHourRelativeTime(eventHistoryItem.eventDateParsed, context)
        timeStamp.text = relativeTime
        wholeLayoutItem.contentDescription = resources.getString(R.string.business_hour_event_description,
                item.getEventDescription(),
                relativeTime)

        // A tint of -1 leaves the glyph uncoloured; any other value is resolved as a colour
        // resource through context.getColor.
        if (eventHistoryItem.businessHourEventTypeGlyphTint != -1) {
            BaseBrandingUtils.setImageViewTint(eventIcon, context.getColor(eventHistoryItem.businessHourEventTypeGlyphTint))
        }

        if (allowExpanding) {
            val arrow = wholeLayoutItem.findViewById<ImageView>(R.id.card_business_arrow)
            dropdownItem = view
            dropdownAnimationHelper = SlideUpDownAnimationHelper(rootLayout, wholeLayoutItem, arrow)

            arrow.visibility = View.VISIBLE
            wholeLayoutItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Read before performAnimation, so the negation is the state the row is moving
                    // to: a collapsed row gives true and marks the footer open, an expanded one
                    // gives false.
                    val isExpand = !dropdownAnimationHelper!!.isExpanded()
                    dropdownAnimationHelper!!.performAnimation()
                    if (isExpand) {
                        mainActivity?.setFooterOpen(CardBusinessHourFragment::class.java, true)
                    } else {
                        mainActivity?.setFooterOpen(CardBusinessHourFragment::class.java, false)
                    }
                }
            })
        } else {
            rootLayout.addView(view)
        }
    }

    private fun setViewMoreColor() {
        viewMoreTextView.setTextColor(context.getColor(R.color.action_icon_blue))

    }

    private fun setViewMoreMargin() {}

    private fun setViewMoreClickListener(alarmActivity: BaseAlarmFragmentActivity,
                                         mainActivity: MainActivity,
                                         openedFromAdtDialog: AdtBusinessHourDialogFragment?,
                                         filterTypeString: String?) {
        viewMoreTextView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The activity must return a HistoryFragment for fragment_history, or the cast
                // throws inside the click.
                val historyFragment = alarmActivity.getFragmentById(R.id.fragment_history) as HistoryFragment
                // The time frame is fixed to the last 25 events; the type filter is the card
                // filter type passed as a string from addViewMoreRow.
                historyFragment.setAndUpdateHistoryFilters(TimeFrameFilterEnum.LAST_25_EVENTS.getValue().toString(), filterTypeString)
                mainActivity.toggleHistory()
                val analyticsValueArray = HashMap<String, String>()
                analyticsValueArray.put("ADT", false.toString())
                ADCAnalyticsUtilsActions.feature("Business Hour", "Dashboard", "View More", analyticsValueArray)
                // A dialog is dismissed only when the card was shown inside one.
                if (openedFromAdtDialog != null) {
                    openedFromAdtDialog!!.dismiss()
                }
            }
        })
    }

    fun addViewMoreRow(alarmActivity: BaseAlarmFragmentActivity,
                       mainActivity: MainActivity,
                       openedFromAdtDialog: AdtBusinessHourDialogFragment?,
                       cardFilterType: Int) {
        viewMoreTextView = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPixels(32f))
        viewMoreTextView.setLayoutParams(layoutParams)
        viewMoreTextView.setGravity(Gravity.CENTER)
        viewMoreTextView!!.text = resources.getString(R.string.view_more_text)
        setViewMoreColor()
        setViewMoreMargin()
        setViewMoreClickListener(alarmActivity, mainActivity, openedFromAdtDialog, cardFilterType.toString())
        val rootLayout = findViewById<LinearLayout>(R.id.card_business_hour_root)
        // Appended after the item rows already in the root, so it sits below them.
        rootLayout.addView(viewMoreTextView)
    }
}
