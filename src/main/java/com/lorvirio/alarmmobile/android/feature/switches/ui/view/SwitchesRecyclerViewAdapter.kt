/*
 * Shows one row per entry in switchesAdapterItems: each row is inflated from switch_row_item, and
 * its view holder fills in the icon, the name, the accessibility texts and the styling of the on
 * and off buttons. Taps on either button go to the ButtonClickListener, together with the switch
 * id and the button type. Assigning switchesAdapterItems does not notify the RecyclerView, so the
 * caller must issue a notify call before the change appears.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchButton
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchButtonType
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemPresentable
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchOnOffButtonsGroup
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class SwitchesRecyclerViewAdapter(
        private val clickListener: ButtonClickListener
) : RecyclerView.Adapter<SwitchesRecyclerViewAdapter.SwitchesViewHolder>() {

    /**
     * This list is the only data source: getItemCount returns its size and onBindViewHolder
     * indexes it by position, so every bound position must be within that size.
     */
    var switchesAdapterItems: List<SwitchItemPresentable> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchesViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing parent with attachToRoot false lets the row's XML layout params apply, while
        // RecyclerView attaches the view itself.
        val view = layoutInflater.inflate(R.layout.switch_row_item, parent, false)

        return SwitchesViewHolder(view)
    }

    override fun getItemCount() = switchesAdapterItems.size

    override fun onBindViewHolder(holder: SwitchesViewHolder, position: Int) {
        holder.bind(switchesAdapterItems[position], clickListener)
    }

    /**
     * Callback that receives the id of the tapped switch and whether ON or OFF was pressed.
     */
    interface ButtonClickListener {
        fun onButtonClicked(itemId: Int, buttonType: SwitchButtonType)
    }

    /**
     * The four child views are looked up once per holder and then reused every time the holder is
     * recycled for another switch.
     */
    inner class SwitchesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val iconView: ImageView = itemView.findViewById(R.id.device_row_icon)
        private val nameView: AlarmTextView = itemView.findViewById(R.id.device_row_name)
        private val onButtonView: ImageButton = itemView.findViewById(R.id.device_row_on_button)
        private val offButtonView: ImageButton = itemView.findViewById(R.id.device_row_off_button)

        /**
         * Every view property and both listeners are set again on each call, because a recycled
         * holder would otherwise keep the previous switch's icon, texts, enabled state or click
         * target.
         */
        fun bind(switchPresentable: SwitchItemPresentable, clickListener: ButtonClickListener) {
            iconView.setImageResource(switchPresentable.iconResource)

            val switchName = switchPresentable.switchName
            val enabled = switchPresentable.enabled
            val switchId = switchPresentable.switchId

            nameView.text = switchName

            val resources = itemView.resources
            // The name's description reflects the selection state of buttonsGroup, formatted with
            // the switch name through the chosen string resource.
            nameView.contentDescription = resources.getString(
                    getSwitchNameContentDescription(switchPresentable.buttonsGroup),
                    switchName
            )
            onButtonView.contentDescription = resources.getString(R.string.switch_accessibility_turn_on, switchName)
            offButtonView.contentDescription = resources.getString(R.string.switch_accessibility_turn_off, switchName)

            val buttonsGroup = switchPresentable.buttonsGroup

            bind(offButtonView, buttonsGroup.offButton)
            // Enabled state comes only from the presentable's enabled flag, not from whether
            // buttonsGroup is a Disabled variant.
            offButtonView.isEnabled = enabled
            // The lambda captures this bind's switchId, so a recycled row reports the switch it
            // currently shows.
            offButtonView.setOnClickListener { clickListener.onButtonClicked(switchId, SwitchButtonType.OFF) }

            bind(onButtonView, buttonsGroup.onButton)
            onButtonView.isEnabled = enabled
            onButtonView.setOnClickListener { clickListener.onButtonClicked(switchId, SwitchButtonType.ON) }
        }

        /**
         * Copies the background, icon and tint of one SwitchButton model onto an ImageButton.
         */
        private fun bind(button: ImageButton, switchButton: SwitchButton) {
            button.setBackgroundResource(switchButton.backgroundResource)
            button.setImageResource(switchButton.iconResource)
            button.setTint(switchButton.iconTint)
        }

        /**
         * Matches group by equality against five states; any other value, such as
         * Disabled.NoneSelected, falls through to the disabled "none" text.
         */
        @StringRes
        private fun getSwitchNameContentDescription(group: SwitchOnOffButtonsGroup): Int {
            return when {
                group == SwitchOnOffButtonsGroup.OnSelected -> R.string.switch_accessibility_turned_on
                group == SwitchOnOffButtonsGroup.OffSelected -> R.string.switch_accessibility_turned_off
                group == SwitchOnOffButtonsGroup.NoneSelected -> R.string.switch_accessibility_turned_none
                group == SwitchOnOffButtonsGroup.Disabled.OnSelected -> R.string.switch_accessibility_disabled_turned_on
                group == SwitchOnOffButtonsGroup.Disabled.OffSelected -> R.string.switch_accessibility_disabled_turned_off
                else -> R.string.switch_accessibility_disabled_turned_none
            }
        }
    }
}
