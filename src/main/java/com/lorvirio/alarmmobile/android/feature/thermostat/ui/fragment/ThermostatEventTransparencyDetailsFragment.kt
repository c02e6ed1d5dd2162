/*
 * Shows the details of one thermostat event: a short title, a tinted icon and a longer
 * description. newInstance stores the item in the arguments as a Parcelable, and onCreate reads it
 * back. onCreateView inflates the layout and binds three views, and onViewCreated fills them. The
 * lateinit fields rely on the lifecycle calling these methods in that order.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatEventTransparencyIcon
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.sectoralarm.sectoradc.R

class ThermostatEventTransparencyDetailsFragment : AlarmFragment() {

    private lateinit var eventTransparencyItem: ThermostatEventTransparencyItem
    private lateinit var eventTransparencyTitle: TextView
    private lateinit var eventTransparencyDescription: TextView
    private lateinit var eventTransparencyIcon: ImageView

    private val thermostatEventTransparencyIcon = ThermostatEventTransparencyIcon()

    companion object {
        private const val EVENT_TRANSPARENCY_ITEM = "EVENT_TRANSPARENCY_ITEM"

        // Create the fragment through this method; one built with the bare constructor has no
        // arguments, so eventTransparencyItem stays unset and onViewCreated throws.
        @JvmStatic
        fun newInstance(item: ThermostatEventTransparencyItem) =
                ThermostatEventTransparencyDetailsFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(EVENT_TRANSPARENCY_ITEM, item)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // The cast throws if the bundle holds no item under this key.
            eventTransparencyItem = getParcelable<ThermostatEventTransparencyItem>(EVENT_TRANSPARENCY_ITEM) as ThermostatEventTransparencyItem
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val rootView: View = inflater.inflate(
                R.layout.thermostat_event_transparency_details_fragment,
                container, false)

        eventTransparencyTitle = rootView.findViewById(R.id.thermostat_event_transparency_title)
        eventTransparencyIcon = rootView.findViewById(R.id.thermostat_event_transparency_icon)
        eventTransparencyDescription = rootView.findViewById(R.id.thermostat_event_transparency_desc)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eventTransparencyTitle.text = eventTransparencyItem.shortEventDescriptionText
        eventTransparencyIcon.setImageResource(eventTransparencyItem.icon.image)
        // ThermostatEventTransparencyIcon picks the tint from the same icon value that supplied
        // the image resource.
        setGlyphTintColor(eventTransparencyIcon, thermostatEventTransparencyIcon.getTint(eventTransparencyItem.icon))
        eventTransparencyDescription.text = eventTransparencyItem.eventDescriptionText
    }

    /**
     * The screen title is the thermostats menu label, the same resource the dashboard card uses.
     */
    override fun getTitleResource(): Int {
        return R.string.menu_thermostats
    }

    override fun handleBackArrow(): Boolean {
        finishFragment()
        return true
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }
}
