/*
 * Builds the security card overlay for one partition from its arming state and the cached security
 * system list. The constructor fixes the buttons and, for a disarmed partition, the option check
 * boxes. Checks arrive through checkBoxAtPositionChecked, which trims the selection to what the
 * panel accepts. Taps arrive through buttonAtPositionClicked, which passes the chosen state and
 * options to the listener. The cached response is looked up again on each query.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;
import com.lorvirio.alarmmobile.android.view.PartitionPresentableStateAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Overlay of the security card for one partition. Disarmed partitions get arm stay and arm away
 * buttons, armed ones a disarm button; the check boxes are the arming options the panel allows for
 * arming from the disarmed state. A tap on a button reports the partition, the state and the
 * options that are checked.
 */
public class CardSecurityOverlayAdapter extends CardOverlayAdapter {

    /**
     * The order in which arming options are shown, here and in the arming confirmation dialog.
     */
    public static final List<ArmingOptionEnum> ORDERED_ARMING_OPTIONS = Collections.unmodifiableList(Arrays.asList(
            ArmingOptionEnum.BYPASS,
            ArmingOptionEnum.NO_ENTRY_DELAY,
            ArmingOptionEnum.SILENT_ARMING,
            ArmingOptionEnum.NIGHT_ARMING,
            ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS));

    /**
     * Receives the overlay's taps; the panelId passed is the partition's device id from the state
     * adapter.
     */
    public interface SecurityOverlayClickListener {
        void onOverlayTitleClick();

        void onOverlayArmingStateButtonClick(int panelId, ArmingStateEnum desiredArmingState, Set<ArmingOptionEnum> selectedOptions);
    }

    /**
     * Supplies the partition's device id and name; the id also selects the matching item in the
     * cached list.
     */
    private final PartitionPresentableStateAdapter mStateAdapter;
    /**
     * Never null, because a null state given to the constructor is stored as UNKNOWN.
     */
    private final ArmingStateEnum mCurrentState;
    /**
     * One entry per button in display order, so a button's position indexes this list.
     */
    private final List<ArmingStateEnum> mButtonStates = new ArrayList<>();
    /**
     * Options in check box order; this list is empty unless the partition was disarmed when the
     * overlay was built.
     */
    private final List<ArmingOptionEnum> mOptions = new ArrayList<>();
    /**
     * Checked options, kept by EnumSet in enum order without duplicates.
     */
    private final Set<ArmingOptionEnum> mSelectedOptions = EnumSet.noneOf(ArmingOptionEnum.class);
    private SecurityOverlayClickListener mListener;

    public CardSecurityOverlayAdapter(CardOverlay cardToOverlay, Context context, PartitionPresentableStateAdapter stateAdapter,
                                      ArmingStateEnum currentState) {
        super(cardToOverlay, context);
        mStateAdapter = stateAdapter;
        mCurrentState = currentState == null ? ArmingStateEnum.UNKNOWN : currentState;

        // A disarmed partition gets the two arming buttons plus option boxes, and an unknown state
        // gets all three buttons and no boxes. Any other state gets disarm only.
        if (mCurrentState == ArmingStateEnum.DISARM) {
            mButtonStates.add(ArmingStateEnum.ARM_STAY);
            mButtonStates.add(ArmingStateEnum.ARM_AWAY);
            mOptions.addAll(getAvailableOptions());
        } else if (mCurrentState == ArmingStateEnum.UNKNOWN) {
            mButtonStates.add(ArmingStateEnum.ARM_STAY);
            mButtonStates.add(ArmingStateEnum.ARM_AWAY);
            mButtonStates.add(ArmingStateEnum.DISARM);
        } else {
            mButtonStates.add(ArmingStateEnum.DISARM);
        }
    }

    public void setSecurityOverlayClickListener(SecurityOverlayClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns the first cached item whose device id matches this partition. It returns null when
     * nothing is cached, the list is missing, or no item matches.
     */
    private ArmingStateItem findItem() {
        GetSecuritySystemListResponse response = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
        if (response == null || response.getArmingStateItems() == null) {
            return null;
        }
        for (ArmingStateItem item : response.getArmingStateItems()) {
            if (item.getDeviceId() == mStateAdapter.getDeviceId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Options offered with arm stay or arm away, in display order.
     */
    private List<ArmingOptionEnum> getAvailableOptions() {
        // The set merges options that arm stay and arm away both allow. For example, stay allowing
        // bypass and no entry delay, with away allowing bypass, gives those two options once each.
        Set<ArmingOptionEnum> available = new HashSet<>();
        ArmingStateItem item = findItem();
        if (item != null && item.getArmingStatesWithValidOptions() != null) {
            for (ArmingStateWithValidArmingOptions validOptions : item.getArmingStatesWithValidOptions()) {
                if (validOptions.getArmingState() == ArmingStateEnum.ARM_STAY
                        || validOptions.getArmingState() == ArmingStateEnum.ARM_AWAY) {
                    available.addAll(validOptions.getArmingOptions());
                }
            }
        }
        // Walking ORDERED_ARMING_OPTIONS keeps the display order, and an allowed option not in
        // that list is dropped.
        List<ArmingOptionEnum> ordered = new ArrayList<>();
        for (ArmingOptionEnum option : ORDERED_ARMING_OPTIONS) {
            if (available.contains(option)) {
                ordered.add(option);
            }
        }
        return ordered;
    }

    /**
     * Gives true only when the cached item lists the option as valid for that exact state; no
     * cached item gives false.
     */
    private boolean isOptionValidForState(ArmingOptionEnum option, ArmingStateEnum state) {
        ArmingStateItem item = findItem();
        if (item == null) {
            return false;
        }
        ArmingStateWithValidArmingOptions validOptions = item.getArmingStateWithValidOptions(state);
        return validOptions != null && validOptions.getArmingOptions().contains(option);
    }

    /**
     * The combinations of options the panel refuses with the states of the buttons.
     */
    private Set<InvalidArmingOption> getInvalidOptions() {
        // Combines the invalid combinations of every button's state; with no cached item the set
        // is empty.
        Set<InvalidArmingOption> invalid = new HashSet<>();
        ArmingStateItem item = findItem();
        for (ArmingStateEnum state : mButtonStates) {
            ArmingStateWithInvalidArmingOptions invalidOptions = item == null ? null : item.getArmingStateWithInvalidOptions(state);
            if (invalidOptions != null) {
                invalid.addAll(invalidOptions.getInvalidOptions());
            }
        }
        return invalid;
    }

    private int getOptionText(ArmingOptionEnum option) {
        switch (option) {
            case BYPASS:
                return R.string.arming_dialog_arming_bypass_open_zones;
            case NO_ENTRY_DELAY:
                return R.string.arming_dialog_arming_no_delay_checkbox;
            case SILENT_ARMING:
                return R.string.arming_dialog_silent_arming_checkbox;
            case NIGHT_ARMING:
                return R.string.arming_dialog_night_arming_checkbox;
            // SELECTIVELY_BYPASS_SENSORS and any option not listed above share the last label.
            case SELECTIVELY_BYPASS_SENSORS:
            default:
                return R.string.arming_dialog_selectively_bypass_sensors;
        }
    }

    @Override
    public List<CardButton> getCardButtons() {
        ArrayList<CardButton> buttons = new ArrayList<>();
        for (ArmingStateEnum state : mButtonStates) {
            // Buttons follow mButtonStates, which the constructor fills only with arm stay, arm
            // away and disarm, so the default case is disarm.
            switch (state) {
                case ARM_STAY:
                    buttons.add(new CardButton(getString(R.string.arming_button_arm_stay),
                            getColor(R.color.system_armed_stay), R.drawable.icn_system_armed_stay));
                    break;
                case ARM_AWAY:
                    buttons.add(new CardButton(getString(R.string.arming_button_arm_away),
                            getColor(R.color.system_armed_away), R.drawable.icn_system_armed_away));
                    break;
                default:
                    buttons.add(new CardButton(getString(R.string.arming_dialog_disarm),
                            getColor(R.color.system_disarmed), R.drawable.icn_system_disarmed));
                    break;
            }
        }
        return buttons;
    }

    @Override
    public List<CardCheckBox> getCardCheckBoxes() {
        // Returns null rather than an empty list when there are no options: either the partition
        // was not disarmed at construction, or its panel allows none.
        if (mOptions.isEmpty()) {
            return null;
        }
        ArrayList<CardCheckBox> checkBoxes = new ArrayList<>();
        for (ArmingOptionEnum option : mOptions) {
            // Each box's checked state comes from the current selection, so a redraw shows options
            // that were removed when another box was checked.
            checkBoxes.add(new CardCheckBox(getString(getOptionText(option)), mSelectedOptions.contains(option)));
        }
        return checkBoxes;
    }

    @Override
    public void checkBoxAtPositionChecked(int position, boolean isChecked) {
        if (position < 0 || position >= mOptions.size()) {
            return;
        }
        ArmingOptionEnum option = mOptions.get(position);
        if (isChecked) {
            mSelectedOptions.add(option);
            // As the arming dialog does, the option checked stays and the others go, one by one, until the panel takes them
            Set<InvalidArmingOption> invalidOptions = getInvalidOptions();
            boolean changed = false;
            // Iterating over a copy lets the loop remove options from the live set as it goes.
            // Each other option, in enum order, is removed while ArmingUtils.isValidOption still
            // rejects the whole selection, and once the selection is accepted the remaining
            // options stay.
            for (ArmingOptionEnum other : EnumSet.copyOf(mSelectedOptions)) {
                if (other != option && !ArmingUtils.isValidOption(invalidOptions, mSelectedOptions)) {
                    // remove always returns true here, because each option comes from the copy and
                    // is removed at most once, so changed ends true whenever anything was dropped.
                    changed = mSelectedOptions.remove(other);
                }
            }
            // update() runs only when the selection lost options beyond the one the user tapped.
            if (changed) {
                update();
            }
        } else {
            // Unchecking removes only that option, and the other options are not checked again.
            mSelectedOptions.remove(option);
        }
    }

    @Override
    public CharSequence getTitleText() {
        return mStateAdapter.getDeviceName();
    }

    @Override
    public CharSequence getContentDescription() {
        // Gives the title, a newline and the open system options hint as one accessibility
        // description.
        return getTitleText() + "\n" + getString(R.string.accessibility_open_system_options);
    }

    /**
     * The security overlay never reports a malfunction, so deviceMalfunctionText gives no text.
     */
    @Override
    public boolean isDeviceInMalfunction() {
        return false;
    }

    @Override
    public String deviceMalfunctionText() {
        return null;
    }

    @Override
    public void buttonTitleClicked() {
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        // With no listener, or a position outside the buttons, the tap does nothing.
        if (mListener == null || position < 0 || position >= mButtonStates.size()) {
            return;
        }
        ArmingStateEnum desiredState = mButtonStates.get(position);
        // Only options that the panel accepts with the chosen state are sent with it.
        Set<ArmingOptionEnum> options = EnumSet.noneOf(ArmingOptionEnum.class);
        // Disarm always sends an empty option set. For example, if bypass and silent arming are
        // checked, arm away is tapped and away allows only bypass, then bypass alone is sent.
        if (desiredState != ArmingStateEnum.DISARM) {
            for (ArmingOptionEnum option : mSelectedOptions) {
                if (isOptionValidForState(option, desiredState)) {
                    options.add(option);
                }
            }
        }
        mListener.onOverlayArmingStateButtonClick(mStateAdapter.getDeviceId(), desiredState, options);
    }
}
