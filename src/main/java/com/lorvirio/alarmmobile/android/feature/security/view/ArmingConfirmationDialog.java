/*
 * A confirmation dialog that shows one checkbox row per valid arming option and keeps the chosen
 * options clear of forbidden combinations. A factory packs the options, the forbidden
 * combinations, the title and the button labels into the fragment arguments. onCreateDialog reads
 * them back, builds the rows through getCustomView and keeps a handle on the positive button. Each
 * row tap edits the shared mSelectedArmingOptions set and runs updateSelectedOptions to drop
 * conflicting options, then refreshes every row and the button label. The selection is saved as an
 * int array across recreation and, on confirm, is written into the extra_args bundle.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.security.adapter.CardSecurityOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The option maps and the caller flag travel in the arguments bundle, so each dialog keeps its own
 * across recreation; onCreateDialog reads them back.
 */
public class ArmingConfirmationDialog extends AlarmDialogFragmentNew {
    /**
     * Null until onCreateDialog builds the dialog; modifyPositiveButtonTextIfNeeded skips
     * relabelling while it is null.
     */
    private MDButton mPositiveButton;

    /**
     * Keys are the options that get rows; a true value marks an option as preselected, but only
     * the security-screen factory reads the values.
     */
    private HashMap<ArmingOptionEnum, Boolean> mValidArmingOptions;
    private Set<InvalidArmingOption> mInvalidArmingOptions;
    /**
     * Rebuilt in every getCustomView call, then changed in place by row taps and
     * updateSelectedOptions; the rows and the button label are all derived from it.
     */
    private Set<ArmingOptionEnum> mSelectedArmingOptions;

    private List<ArmingOptionViewItem> mArmingOptionViewItems;
    /**
     * Decides where the initial selection comes from and whether the positive button label follows
     * the selection.
     */
    private boolean mCalledFromSecurityFragment = false;

    /**
     * Options mapped to true become the initial selection, e.g. {SILENT_ARMING=true, BYPASS=false}
     * shows both rows with only silent arming checked.
     */
    public static ArmingConfirmationDialog newInstance(String tag, int requestCode, int titleResId, HashMap<ArmingOptionEnum, Boolean> validArmingOptions,
                                                       Set<InvalidArmingOption> invalidArmingOptions, Bundle extraArgs) {
        // Extract the keys in the map that have a true value, and translate them to the Set object needed
        // in initBundle
        Set<ArmingOptionEnum> initSelectedArmingOptions = new HashSet<>();
        for (Map.Entry<ArmingOptionEnum, Boolean> entry : validArmingOptions.entrySet()) {
            if (entry.getValue()) {
                initSelectedArmingOptions.add(entry.getKey());
            }
        }
        Bundle args = initBundle(tag, requestCode, extraArgs, initSelectedArmingOptions);
        args.putBoolean("called_from_security_fragment", true);
        args.putSerializable("valid_arming_options", validArmingOptions);
        // The cast needs the caller's set to be Serializable, such as a HashSet; any other Set
        // makes this throw ClassCastException.
        args.putSerializable("invalid_arming_options", (Serializable) invalidArmingOptions);

        ArmingConfirmationDialog fragment = new ArmingConfirmationDialog();
        // This path sets both the confirm and the cancel label and passes the title as a resource
        // id; the shortcut path passes a title string instead.
        args.putInt("title_resource_id", titleResId);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.arming_dialog_confirmation_button_positive);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.arming_dialog_confirmation_button_negative);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * For the shortcut path every option starts unchecked in the map, and the initial checks come
     * from per-option flags in extraArgs through getCheckedState; only the positive button gets a
     * label, the okay text.
     */
    public static ArmingConfirmationDialog newInstance(String tag, int requestCode, String titleString,
                                                       SecurityShortcutDetails shortcutDetails, Bundle extraArgs) {

        HashMap<ArmingOptionEnum, Boolean> armingOptions = new HashMap<>();
        for (ArmingOptionEnum option : shortcutDetails.getValidArmingOptions().getArmingOptions()) {
            if (!armingOptions.containsKey(option)) {
                armingOptions.put(option, false);
            }
        }

        // The empty initial set is never read on this path, because the flag put below is false.
        Bundle args = initBundle(tag, requestCode, extraArgs, new HashSet<ArmingOptionEnum>());
        args.putBoolean("called_from_security_fragment", false);
        args.putSerializable("valid_arming_options", armingOptions);
        args.putSerializable("invalid_arming_options", (Serializable) shortcutDetails.getInvalidArmingOptions().getInvalidOptions());

        ArmingConfirmationDialog fragment = new ArmingConfirmationDialog();
        args.putString("title_string", titleString);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Used by both factories; extraArgs is stored as given and later gets the confirmed selection
     * in positiveButtonClicked.
     */
    public static Bundle initBundle(String tag, int requestCode, Bundle extraArgs, Set<ArmingOptionEnum> initSelectedOptions) {
        Bundle args = new Bundle();
        args.putBundle("extra_args", extraArgs);
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putIntArray("SELECTED_ARMING_OPTIONS_INITIAL", ArmingUtils.serializeArmingOptionsToIntArray(initSelectedOptions));
        return args;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null only if no view was built; when getCustomView runs again, this saved array takes
        // priority over the arguments.
        if (mSelectedArmingOptions != null) {
            outState.putIntArray("SELECTED_ARMING_OPTIONS_ROTATE", ArmingUtils.serializeArmingOptionsToIntArray(mSelectedArmingOptions));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();

        if (args != null) {
            // The flag and both option collections must be set before getCustomView runs, because
            // it branches on the flag and reads the maps.
            mCalledFromSecurityFragment = args.getBoolean("called_from_security_fragment");
            mValidArmingOptions = (HashMap<ArmingOptionEnum, Boolean>) args.getSerializable("valid_arming_options");
            mInvalidArmingOptions = (Set<InvalidArmingOption>) args.getSerializable("invalid_arming_options");
            setTitle(args, builder);
            builder.customView(getCustomView(savedInstanceState), false);
            initButtons(args, builder);
        }

        // Without arguments the dialog is built with no content and the flag stays false, so the
        // relabel step below does nothing.
        MaterialDialog dialog = builder.build();
        mPositiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        modifyPositiveButtonTextIfNeeded();
        return dialog;
    }

    private void modifyPositiveButtonTextIfNeeded(){
        if(mCalledFromSecurityFragment && mPositiveButton != null){
            // Shows the continue label while selective sensor bypass is selected and the confirm
            // label otherwise; this runs again after every row tap.
            mPositiveButton.setText(mSelectedArmingOptions.contains(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS)? R.string.continue_text: R.string.arming_dialog_confirmation_button_positive);
        }
    }

    @Override
    protected void positiveButtonClicked() {
        // Puts the selection into the extra_args bundle held in the arguments, creating and
        // storing a new bundle when none was given, under the key selected_multi_choice_items.
        if (mSelectedArmingOptions != null) {
            Bundle bundle = getArguments().getBundle("extra_args");
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putIntArray("selected_multi_choice_items", ArmingUtils.serializeArmingOptionsToIntArray(mSelectedArmingOptions));
            getArguments().putBundle("extra_args", bundle);
        }
    }

    @Override
    public View getCustomView(Bundle savedInstance) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_arm_stay_impassa, null, false);
        LinearLayout contentArea = (LinearLayout) v.findViewById(R.id.dialog_arm_impassa_linear_layout);

        // The sources are tried in this order: state saved across recreation, then the serialized
        // initial set from the arguments on the security path, then the boolean flags in
        // extra_args on the shortcut path.
        mSelectedArmingOptions = new HashSet<>();
        if (savedInstance != null) {
            int[] armingOptionsArray = savedInstance.getIntArray("SELECTED_ARMING_OPTIONS_ROTATE");
            if (armingOptionsArray != null ){
                mSelectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(armingOptionsArray);
            }
        } else if(mCalledFromSecurityFragment) {
            Bundle args = getArguments();
            if(args != null) {
                int[] armingOptionsArray = args.getIntArray("SELECTED_ARMING_OPTIONS_INITIAL");
                if(armingOptionsArray != null){
                    mSelectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(armingOptionsArray);
                }
            }
        } else {
            for (ArmingOptionEnum option : mValidArmingOptions.keySet()) {
                if (getCheckedState(getArguments(), option)) {
                    mSelectedArmingOptions.add(option);
                }
            }
        }

        mArmingOptionViewItems = new ArrayList<>();

        // Rows follow the adapter's fixed option order rather than map order, and only options
        // present in mValidArmingOptions get a row.
        for (ArmingOptionEnum armingOption : CardSecurityOverlayAdapter.ORDERED_ARMING_OPTIONS) {
            if (mValidArmingOptions != null && mValidArmingOptions.containsKey(armingOption)) {
                ArmingOptionViewItem newViewItem = new ArmingOptionViewItem(inflater, contentArea, armingOption);
                mArmingOptionViewItems.add(newViewItem);
                contentArea.addView(newViewItem.getRow());
            }
        }
        return v;
    }

    /**
     * Each option maps to its own boolean key in extra_args; a missing bundle, a missing key or an
     * option not listed all read as unchecked.
     */
    private boolean getCheckedState(Bundle intentArgs, ArmingOptionEnum type) {
        Bundle extraArgs = intentArgs.getBundle("extra_args");

        if (extraArgs != null) {
            switch (type) {
                case SILENT_ARMING:
                    return extraArgs.getBoolean("IS_SILENT_ARMING");

                case NO_ENTRY_DELAY:
                    return extraArgs.getBoolean("IS_NO_ENTRY_DELAY_ARMING");

                case BYPASS:
                    return extraArgs.getBoolean("IS_FORCE_BYPASS_ARMING");

                case NIGHT_ARMING:
                    return extraArgs.getBoolean("IS_NIGHT_ARMING");

                case SELECTIVELY_BYPASS_SENSORS:
                    return extraArgs.getBoolean("EXTRA_IS_SELECTIVELY_BYPASS_ARMING");

                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Called after each toggle with the toggled option, e.g. forbidden {NIGHT_ARMING, BYPASS},
     * selected {BYPASS}, tap night arming: {BYPASS, NIGHT_ARMING} is invalid, removing BYPASS
     * leaves the valid {NIGHT_ARMING}, so BYPASS is dropped and the tapped option stays.
     */
    public void updateSelectedOptions(ArmingOptionEnum newOption, Set<ArmingOptionEnum> selectedOptions, Set<InvalidArmingOption> invalidArmingOptions) {
        // Eliminate redundant options and disable invalid choices.
        if (!ArmingUtils.isValidOption(invalidArmingOptions, selectedOptions)) {
            if (selectedOptions.size() == 1) {
                // A single option that is invalid on its own cannot stay selected
                selectedOptions.remove(newOption);
                return;
            }

            // Keep the newly selected option and look for one other option whose removal leaves a valid combination
            for (ArmingOptionEnum i : selectedOptions) {
                // The candidate removal is tried on a copy, so selectedOptions changes only once a
                // removal that gives a valid set is found; returning right after that remove keeps
                // the for-each over the HashSet from hitting ConcurrentModificationException.
                Set<ArmingOptionEnum> remainingOptions = new HashSet<>();
                remainingOptions.addAll(selectedOptions);
                if (newOption != i) {
                    remainingOptions.remove(i);
                    if (ArmingUtils.isValidOption(invalidArmingOptions, remainingOptions)) {
                        selectedOptions.remove(i);
                        return;
                    }
                }
            }

            // When no single removal gives a valid set, the first other option in iteration order
            // (arbitrary for a HashSet) is dropped, breaking out of the loop at once, and the
            // check repeats with one fewer option each time.
            for (ArmingOptionEnum i : selectedOptions) {
                if (newOption != i) {
                    selectedOptions.remove(i);
                    break;
                }
            }

            updateSelectedOptions(newOption, selectedOptions, invalidArmingOptions);
        }
    }

    /**
     * One checkbox row per option; the checkbox is made non-clickable so every tap goes through
     * the row listener, which keeps the checkbox and the shared set in step.
     */
    private class ArmingOptionViewItem {
        private final View mmRow;
        private final CheckBox mmArmingOptionCheckBox;
        private ArmingOptionEnum mmArmingOption;

        public ArmingOptionViewItem(LayoutInflater inflater, ViewGroup parent, ArmingOptionEnum armingOption) {
            mmArmingOption = armingOption;
            mmRow = inflater.inflate(R.layout.card_arming_option_row, parent, false);

            mmArmingOptionCheckBox = (CheckBox) mmRow.findViewById(R.id.control_checkbox);

            switch (mmArmingOption) {
                case SILENT_ARMING:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_silent_arming_checkbox);
                    break;

                case NO_ENTRY_DELAY:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_arming_no_delay_checkbox);
                    break;

                case BYPASS:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_arming_bypass_open_zones);
                    break;

                case NIGHT_ARMING:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_night_arming_checkbox);
                    break;

                case SELECTIVELY_BYPASS_SENSORS:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_selectively_bypass_sensors);
                    break;

                default:
                    break;
            }

            MDTintHelper.setTint(mmArmingOptionCheckBox, AlarmMobile.getApplicationInstance().getBrandingManager()
                    .getAccentColor());
            mmArmingOptionCheckBox.setClickable(false);

            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state is copied into the shared set first;
                    // updateSelectedOptions may then remove options, even this one, so every row
                    // is redrawn from the set rather than from its own checkbox.
                    mmArmingOptionCheckBox.toggle();

                    if (mmArmingOptionCheckBox.isChecked()) {
                        mSelectedArmingOptions.add(mmArmingOption);
                    } else {
                        mSelectedArmingOptions.remove(mmArmingOption);
                    }
                    updateSelectedOptions(mmArmingOption, mSelectedArmingOptions, mInvalidArmingOptions);
                    for (ArmingOptionViewItem i : mArmingOptionViewItems) {
                        i.refreshView();
                    }
                    modifyPositiveButtonTextIfNeeded();

                }
            });

            // The first checked state comes from the selection that getCustomView built before
            // creating the rows.
            refreshView();
        }

        public void refreshView() {
            // setChecked is posted to the view's queue, so the visible check follows the set once
            // the current click handling finishes, not at once.
            mmArmingOptionCheckBox.post(new Runnable() {
                @Override
                public void run() {

                    mmArmingOptionCheckBox.setChecked(mSelectedArmingOptions.contains(mmArmingOption));
                }
            });

        }

        public View getRow() {
            return mmRow;
        }
    }
}
