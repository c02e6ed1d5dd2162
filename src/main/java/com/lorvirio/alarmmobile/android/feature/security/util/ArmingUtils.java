/*
 * Static helpers with no shared state for sets of arming options and arming states. An option set
 * is checked against a set of forbidden combinations. Option sets can be turned into int arrays or
 * strings of their numeric values and read back. A requested state is combined with the chosen
 * options to get the state actually sent. Other helpers check a single-partition transition and
 * report each arming command to analytics. The int-array form is what the confirmation dialog
 * stores in its bundles.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArmingUtils {
    // Checks if a set of options is valid
    public static boolean isValidOption(Set<InvalidArmingOption> invalidArmingOptions, Set<ArmingOptionEnum> currentOptions) {
        // A set is rejected only when it equals a forbidden combination exactly; with {BYPASS,
        // NIGHT_ARMING} forbidden, that pair fails but {BYPASS, NIGHT_ARMING, SILENT_ARMING}
        // passes, and an empty forbidden set accepts everything.
        for (InvalidArmingOption i : invalidArmingOptions) {   // look for invalid combinations
            if (currentOptions.equals(i.getInvalidOption()))
                return false;
        }
        return true;
    }

    // Check if adding 1 more to the current option set is valid
    public static boolean isValidOption(Set<InvalidArmingOption> invalidArmingOptions, Set<ArmingOptionEnum> currentOptions, ArmingOptionEnum newOption) {
        // Works on a copy so the caller's set is left unchanged; if newOption is already present
        // the checked set equals currentOptions.
        Set<ArmingOptionEnum> updateOptions = new HashSet<>();
        updateOptions.addAll(currentOptions);
        updateOptions.add(newOption);
        return isValidOption(invalidArmingOptions, updateOptions);
    }

    public static int[] serializeArmingOptionsToIntArray(Set<ArmingOptionEnum> armingOptions) {
        // Values come out in the set's iteration order, which for a HashSet is not predictable, so
        // readers must treat the array as unordered.
        int[] optionsArray = new int[armingOptions.size()];

        int counter = 0;
        for (ArmingOptionEnum aoe: armingOptions) {
            optionsArray[counter++] = aoe.getValue();
        }
        return optionsArray;
    }

    public static String serializeArmingOptionsToString(Set<ArmingOptionEnum> armingOptions) {
        ArrayList<Integer> optionsList = new ArrayList<>();
        for (ArmingOptionEnum aoe : armingOptions) {
            optionsList.add(aoe.getValue());
        }
        return BaseStringUtils.buildIntegerList(optionsList);
    }

    public static Set<ArmingOptionEnum> deserializeArmingOptionsFromIntArray(int[] optionsArray) {
        // Duplicate values collapse into one entry; whatever fromInt returns for an unknown value
        // is what ends up in the set.
        Set<ArmingOptionEnum> armingOptions = new HashSet<>();
        for (int option: optionsArray) {
            armingOptions.add(ArmingOptionEnum.fromInt(option));
        }
        return armingOptions;
    }

    public static Set<ArmingOptionEnum> deserializeArmingOptionsFromString(String optionsString) {
        Set<ArmingOptionEnum> armingOptions = new HashSet<>();
        // A null or empty string gives an empty set; any non-numeric token, including the empty
        // middle token of "1;;2", makes Integer.parseInt throw NumberFormatException.
        if (!BaseStringUtils.isNullOrEmpty(optionsString)) {
            String[] optionsArray = optionsString.split(";");
            for (String option : optionsArray) {
                armingOptions.add(ArmingOptionEnum.fromInt(Integer.parseInt(option)));
            }
        }
        return armingOptions;
    }

    public static void flurrySendArmingCommand(ArmingStateEnum armingState, Set<ArmingOptionEnum> selectedArmingOptions, String name) {
        // Disarm is reported without option flags; every other state gets four true/false flags,
        // and the label is "Arm Away" only for ARM_AWAY, so ARM_NIGHT is logged as "Arm Stay".
        if (armingState == ArmingStateEnum.DISARM) {
            ADCAnalyticsUtilsActions.feature(
                    "Arming",
                    name,
                    "Disarm");
        } else {
            HashMap<String, String> armingParams = new HashMap<>();
            armingParams.put("Silent Arming", ADCAnalyticsUtilsActions.trueFalseString(selectedArmingOptions.contains(ArmingOptionEnum.SILENT_ARMING)));
            armingParams.put("No Entry Delay", ADCAnalyticsUtilsActions.trueFalseString(selectedArmingOptions.contains(ArmingOptionEnum.NO_ENTRY_DELAY)));
            armingParams.put("Night Arming", ADCAnalyticsUtilsActions.trueFalseString(selectedArmingOptions.contains(ArmingOptionEnum.NIGHT_ARMING)));
            armingParams.put("Force Bypass", ADCAnalyticsUtilsActions.trueFalseString(selectedArmingOptions.contains(ArmingOptionEnum.BYPASS)));

            ADCAnalyticsUtilsActions.feature(
                    "Arming",
                    name,
                    armingState == ArmingStateEnum.ARM_AWAY ? "Arm Away" : "Arm Stay",
                    armingParams);
        }
    }

    /**
     * DISARM always wins over the night option: (ARM_STAY, {NIGHT_ARMING}) gives ARM_NIGHT, while
     * (DISARM, {NIGHT_ARMING}) stays DISARM.
     */
    public static ArmingStateEnum getDesiredStateForStateAndOptions(ArmingStateEnum desiredArmingState, Set<ArmingOptionEnum> selectedArmingOptions) {
        // If they selected the Night Arming option, change the desired state to
        // ARM_NIGHT instead of whatever arming mode they previously chose
        if (selectedArmingOptions.contains(ArmingOptionEnum.NIGHT_ARMING) && desiredArmingState != ArmingStateEnum.DISARM) {
            desiredArmingState = ArmingStateEnum.ARM_NIGHT;
        }

        return desiredArmingState;
    }

    public static boolean desiredArmingStateIsValidForSinglePartition(int panelType, ArmingStateEnum desiredArmingState, ArmingStateEnum partitionArmingState) {
        boolean isValid = false;
        // From disarmed, panel type 5 may only arm away; other panels may take any armed state.
        if (partitionArmingState == ArmingStateEnum.DISARM) {
            if (panelType == 5) {
                isValid = desiredArmingState == ArmingStateEnum.ARM_AWAY;
            } else {
                isValid = desiredArmingState != ArmingStateEnum.DISARM;
            }
        } else if (partitionArmingState == ArmingStateEnum.ARM_STAY
                || partitionArmingState == ArmingStateEnum.ARM_AWAY
                || partitionArmingState == ArmingStateEnum.ARM_NIGHT) {
            // From any of the three armed states the only accepted request is DISARM; partition
            // states other than the four listed leave the result false.
            isValid = desiredArmingState == ArmingStateEnum.DISARM;
        }

        return isValid;
    }

    public static boolean allStatesAreTargetState(List<ArmingStateEnum> armingStateList, ArmingStateEnum targetState) {
        // Identity comparison is enough for enum constants; an empty list returns true, and a null
        // entry fails unless targetState is also null.
        for (int i = 0; i < armingStateList.size(); i++) {
            if (!(armingStateList.get(i) == targetState)) {
                return false;
            }
        }

        return true;
    }
}
