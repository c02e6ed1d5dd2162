/*
 * Shows the debug feature flags in one list, with the on/off toggles first and then the
 * multi-choice radio items. Each row reads its live value through the item's callbacks and writes
 * any change back at once. When the adapter is built, it records each item's value as a baseline,
 * or takes the baseline back from a saved Bundle. The host must pass onSaveInstanceState through
 * so the baseline survives recreation. anyRequiresClearSession and onBackPressed compare live
 * values against that baseline, so they act only on settings the user actually changed.
 */
package com.lorvirio.alarmmobile.android.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout
import com.sectoralarm.sectoradc.R

/**
 * A null Bundle means the screen is new, so the baseline is read from the items; otherwise the
 * saved baseline is reused, so edits made before recreation still count as changes.
 */
class DebugFeatureItemAdapter(savedInstanceState: Bundle?) :
    RecyclerView.Adapter<BaseDebugFeatureItemHolder>() {
    companion object {
        private const val INITIAL_VALUES_KEY = "InitialValues"
        private const val INITIAL_RADIO_VALUES_KEY = "InitialRadioValues"
    }


    /**
     * This list is fetched once, and its size fixes where radio rows start.
     */
    private val featureToggleItemList = DebugFeatureFlags.getFeatureToggleItems()
    /**
     * Maps feature name to its value when the screen opened; items sharing a name keep only the
     * last one read.
     */
    private var initialToggleValues = HashMap<String, Boolean>()

    private val featureRadioItemList = DebugFeatureFlags.getFeatureRadioItems()
    private var initialRadioValues = HashMap<String, String>()

    init {
        if (savedInstanceState == null) {
            featureToggleItemList.associateTo(initialToggleValues) {
                it.featureName to it.readFunc()
            }
            featureRadioItemList.associateTo(initialRadioValues) {
                it.featureName to it.readFunc()
            }
        } else {
            initialToggleValues = savedInstanceState.getSerializable(INITIAL_VALUES_KEY) as HashMap<String, Boolean>
            initialRadioValues = savedInstanceState.getSerializable(INITIAL_RADIO_VALUES_KEY) as HashMap<String, String>
        }
    }

    /**
     * Type 0 is a toggle and type 1 is a radio item; with 3 toggles and 2 radios, positions 0 to 2
     * give 0 and positions 3 and 4 give 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < featureToggleItemList.size) 0 else 1
    }

    /**
     * Any view type other than 1 gets the toggle layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDebugFeatureItemHolder {
        return if (viewType == 1) {
            val radioLayout = LayoutInflater.from(parent.context).inflate(R.layout.debug_feature_radio_item, parent, false)
            DebugFeatureItemRadioHolder(radioLayout)
        } else {
            val toggleLayout = LayoutInflater.from(parent.context).inflate(R.layout.debug_feature_item, parent, false)
            DebugFeatureItemHolder(toggleLayout)
        }
    }

    override fun getItemCount(): Int = featureToggleItemList.size + featureRadioItemList.size

    /**
     * Binding goes by holder class, which follows the view type chosen above.
     */
    override fun onBindViewHolder(holder: BaseDebugFeatureItemHolder, position: Int) {
        if (holder is DebugFeatureItemHolder) {
            onBindToggleHolder(holder, position)
        } else if (holder is DebugFeatureItemRadioHolder) {
            onBindRadioHolder(holder, position)
        }
    }

    private fun onBindToggleHolder(holder: DebugFeatureItemHolder, position: Int) {
        val debugFeatureItem = featureToggleItemList[position]
        // The listener is cleared first, so setting isChecked on a recycled row does not fire the
        // old listener and write this value into the previous item's feature.
        holder.featureToggle.setOnCheckedChangeListener(null)
        holder.featureToggle.text = debugFeatureItem.featureName
        holder.featureToggle.isChecked = debugFeatureItem.readFunc()

        holder.featureToggle.setOnCheckedChangeListener { _, isChecked ->
            debugFeatureItem.writeFunc(isChecked)
        }
    }

    private fun onBindRadioHolder(holder: DebugFeatureItemRadioHolder, position: Int) {
        holder.featureRadioLayout.setOnRadioButtonSelectedListener(null)

        // Radio items come after the toggles; with 3 toggles, position 4 maps to radio index 1.
        val radioPosition = position - featureToggleItemList.size
        val featureRadioItem = featureRadioItemList[radioPosition]

        val options = featureRadioItem.readOptionsFunc()
        val optionsArray = options.toTypedArray()
        val initialSelectedValue = featureRadioItem.readFunc()

        var selectedPosition = options.indexOf(initialSelectedValue)
        // indexOf gives -1 when the live value is not an option, and the item's own callback then
        // picks the position to select.
        if (selectedPosition < 0) selectedPosition = featureRadioItem.selectedPositionNotFound(initialSelectedValue)

        holder.featureTitle.text = featureRadioItem.featureName
        // The same option strings serve as both the stored values and the visible labels.
        holder.featureRadioLayout.initWithValues(optionsArray, optionsArray, selectedPosition, false, true)
        if (featureRadioItem.showSecondaryText(selectedPosition)) {
            // This shows the raw live value under the chosen row, for example a value that is not
            // among the options.
            holder.featureRadioLayout.showSecondaryTextForPosition(initialSelectedValue, selectedPosition)
        }

        holder.featureRadioLayout.setOnRadioButtonSelectedListener(object :
            BaseRadioButtonLayout.OnRadioButtonSelectedListener {
            override fun onRadioButtonSelected(item: Any) {
                // The selected item is written as its string form, together with the row's
                // context.
                featureRadioItem.writeFunc(item.toString(), holder.itemView.context)
            }
        })

        // Reset writes an empty string for this feature.
        holder.resetButton.setOnClickListener {
            featureRadioItem.writeFunc("", holder.itemView.context)
            notifyDataSetChanged() // call this to update all radio panels so reset and previously selected radios are set properly
        }
    }

    /**
     * Does nothing when outState is null.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        outState?.run {
            putSerializable(INITIAL_VALUES_KEY, initialToggleValues)
            putSerializable(INITIAL_RADIO_VALUES_KEY, initialRadioValues)
        }
    }

    /**
     * A name missing from the baseline yields null, which never equals a Boolean, so that item
     * counts as changed.
     */
    private fun toggleSettingChanged(debugFeatureToggleItem: DebugFeatureToggleItem): Boolean
        = initialToggleValues[debugFeatureToggleItem.featureName] != debugFeatureToggleItem.readFunc()

    private fun radioSettingChanged(debugFeatureRadioItem: DebugFeatureRadioItem): Boolean
        = initialRadioValues[debugFeatureRadioItem.featureName] != debugFeatureRadioItem.readFunc()

    /**
     * Toggles are checked first and the check stops at the first hit; only changed items flagged
     * requiresClearSession count.
     */
    fun anyRequiresClearSession(): Boolean =
        featureToggleItemList.any { it.requiresClearSession && toggleSettingChanged(it) } ||
            featureRadioItemList.any { it.requiresClearSession && radioSettingChanged(it) }

    /**
     * Runs the leave-screen callback only for items whose value differs from the baseline, toggles
     * before radios; a setting changed and then changed back is skipped.
     */
    fun onBackPressed(app: AlarmMobile) {
        featureToggleItemList
            .filter { toggleSettingChanged(it) }
            .forEach { it.onBackPressedFunc(app) }
        featureRadioItemList
            .filter { radioSettingChanged(it) }
            .forEach { it.onBackPressedFunc(app) }
    }
}
