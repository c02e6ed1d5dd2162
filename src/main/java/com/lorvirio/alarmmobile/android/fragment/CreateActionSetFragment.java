/*
 * Shows and edits one scene, held as an ActionSet, and saves or deletes it through queued web
 * requests. The factory methods put the scene in the arguments. The first view creation
 * deep-copies it into the ActionSetManager singleton as a working copy and keeps the unedited
 * object in mOriginalActionSet. Every onStart redraws the icon, the name and one card per
 * non-empty device group from that working copy, and the cards and the floating button open other
 * fragments to change it. Back, save and discard compare the working copy with the original using
 * equals. Save and delete results come back through doHandleUpdate, which closes the screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.SceneChangeReceiver;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesEditAudioDeviceFragment;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CreateActionSetFragment extends AlarmFragment {

    private FloatingActionButton mFab;
    private TextView mNoDevicesText;

    private LinearLayout mDeviceRowsMain;
    private EditText mActionName;
    private ImageView mActionSetIcon;
    /**
     * The unedited scene read from the arguments. Back and save compare the working copy with it
     * to decide whether anything changed, and a successful save copies the saved values into it.
     */
    private ActionSet mOriginalActionSet;

    /**
     * Holds the ActionSetManager instance whose getActionSet() is the working copy that the name
     * field, the menu and the cards read and write.
     */
    private ActionSetManager mActionSetManager;

    private LinearLayout mChangeIconLinearLayout;

    private ScrollView mScrollView;

    public CreateActionSetFragment() {
    }

    /**
     * Clears the ActionSetManager before returning, so the view's first creation starts from an
     * empty manager and fills it from these arguments.
     */
    public static CreateActionSetFragment newInstance(final Bundle intentData) {
        final CreateActionSetFragment changeDeviceTypeFragment = new CreateActionSetFragment();
        changeDeviceTypeFragment.setArguments(intentData);
        ActionSetManager.clear();
        return changeDeviceTypeFragment;
    }

    /**
     * Wraps the scene with getFragmentArgs, so the scene passed here becomes mOriginalActionSet.
     */
    public static CreateActionSetFragment newInstance(final ActionSet actionSet) {
        final Bundle args = getFragmentArgs(actionSet);
        return CreateActionSetFragment.newInstance(args);
    }

    /**
     * The new scene from ActionsUtils.createNewActionSet() is also treated as the original, so
     * back without edits finds no change.
     */
    public static CreateActionSetFragment newInstanceCreateCompletelyNewActionSet() {
        final ActionSet actionSet = ActionsUtils.createNewActionSet();
        return CreateActionSetFragment.newInstance(actionSet);
    }

    /**
     * The key must match the one onCreateView reads back.
     */
    public static Bundle getFragmentArgs(ActionSet selectedActionSet) {
        final Bundle args = new Bundle();
        args.putParcelable("EXTRA_ACTION_SET", selectedActionSet);
        return args;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.create_action_set_layout_main_scrollable, container, false);

        mScrollView = view.findViewById(R.id.create_action_set_scroll_view);
        // The inner layout is inflated against the scroll view but not attached to it, and it is
        // added at the end of this method after its listeners are set.
        LinearLayout emptyScrollView = (LinearLayout) inflater.inflate(R.layout.create_action_set_main_layout, mScrollView, false);
        mActionSetIcon = emptyScrollView.findViewById(R.id.scene_image);
        mActionName = emptyScrollView.findViewById(R.id.edit_action_name);
        mDeviceRowsMain = emptyScrollView.findViewById(R.id.action_set_devices_linear_layout_main);
        mNoDevicesText = emptyScrollView.findViewById(R.id.action_set_no_devices);
        mChangeIconLinearLayout = emptyScrollView.findViewById(R.id.change_icon_linear_layout);

        AccessibilityExtensionsKt.setTalkBackActionDescription(mChangeIconLinearLayout, getString(R.string.accessibility_change_icon_button), getString(R.string.accessibility_change_icon));

        mFab = view.findViewById(R.id.fabButton);

        AccessibilityExtensionsKt.setTalkBackActionDescription(mFab, getString(R.string.accessibility_add_action));


        mActionSetManager = ActionSetManager.getInstance();
        // The save flag on the shared manager is reset each time the view is created.
        mActionSetManager.setHasSavedChanges(false);
        final Bundle args = this.getArguments();
        // The view is made again on returning from the screens that add devices: the working copy
        // they changed is kept, and only the first view takes it from the arguments.
        if (args != null && mOriginalActionSet == null) {
            mOriginalActionSet = args.getParcelable("EXTRA_ACTION_SET");
            final ActionSet newActionSet;
            if (mOriginalActionSet == null) {
                // With no scene in the arguments, the working copy is a deep copy of a fresh scene
                // and mOriginalActionSet stays null.
                newActionSet = ParcelableExtensionsKt.immediateDeepCopy(ActionsUtils.createNewActionSet());
            } else {
                // A deep copy is edited so that changes don't reach the original, which the change
                // check depends on.
                newActionSet = ParcelableExtensionsKt.immediateDeepCopy(mOriginalActionSet);
            }

            mActionSetManager.init(newActionSet);
        }
        // Only scenes of type 0 can be renamed. The delete menu item uses the same test.
        mActionName.setEnabled(mActionSetManager.getActionSet().getActionSetType() == 0);

        mActionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing needs to be done here.
            }

            /**
             * No special processing on the character sequence is required.
             * If you need the string sequence see [String string = s.toString]
             **/
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke writes the trimmed text into the working copy, so "  Night " is
                // stored as "Night". This also fires when initActionSet calls setText.
                mActionSetManager.getActionSet().setActionSetName(mActionName.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing needs to be done here.
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true to startNewFragment opens the screen that adds a device action to
                // the working copy.
                startNewFragment(new ChooseDeviceForActionFragment(), true);
            }
        });

        mChangeIconLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(new ChooseIconAndColorForActionSet(), true);
            }
        });

        mScrollView.addView(emptyScrollView);
        return view;
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, Intent data) {
        // Request code 0 comes from the delete confirmation dialog and code 1 from the
        // discard-changes dialog, as set in their builders.
        switch (requestCode) {
            case 0:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
                    // The delete is only queued here. The screen closes when doHandleUpdate
                    // receives the DeleteActionSetResponse.
                    DeleteActionSetRequest request = new DeleteActionSetRequest(getSelectedCustomerId(), actionSet.getActionSetId());
                    request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);


                    actionSet.getActionSetName();
                    // The receiver and the cached scene list are updated right away, before the
                    // server has answered.
                    sendActionSetDeletedBroadcast(actionSet.getActionSetId());

                    GetActionSetsResponse cachedActionSets = getCachedResponse(GetActionSetsResponse.class);
                    if (cachedActionSets != null) {
                        // Removing the scene from the cached list stops other screens that read
                        // the cache from showing it.
                        cachedActionSets.removeActionSet(actionSet.getActionSetId());
                    }
                }
                break;
            case 1:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // Discard closes the screen without saving, leaving the edits in the working
                    // copy.
                    finishFragment();
                }
                break;
        }
    }

    /**
     * An explicit broadcast to SceneChangeReceiver, carrying the scene id and the current
     * customer id.
     */
    private void sendActionSetDeletedBroadcast(final long actionSetId) {
        // The intent names SceneChangeReceiver as its target class, so only that receiver in the
        // app gets it.
        Intent intent = new Intent(getApplicationInstance().getContext(), SceneChangeReceiver.class);
        intent.setAction("com.lorvirio.alarmmobile.android.SCENE_DELETED");
        intent.putExtra("SCENE_ID", actionSetId);
        intent.putExtra("CUSTOMER_ID", getSelectedCustomerId());
        getApplicationInstance().getContext().sendBroadcast(intent);
    }

    private AlarmDialogFragmentNew createConfirmInDialog() {
        // Uses request code 0, which onDialogFinished treats as the delete confirmation.
        return new AlarmDialogFragmentNew.Builder(this, 0).title(R.string.action_set_delete_scene)
                .message(R.string.action_set_are_you_sure_delete_scene).positiveButton(R.string.delete).negativeButton(R.string.cancel).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the screen redraws when the user returns from the device, icon
        // or audio editors.
        initActionSet();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Close the keyboard;
        getAlarmActivity().hideKeyboard();
    }

    private void initActionSet() {

        ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
        if (actionSet != null) {
            // A working copy exists, so the add button is shown and the no-devices text is hidden.
            mFab.setVisibility(View.VISIBLE);
            mNoDevicesText.setVisibility(View.GONE);

            mActionSetIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
            final int glyphColor = Color
                    .parseColor(actionSet.getActionSetImageColor(this.getResources()));
            setGlyphTintColor(mActionSetIcon, glyphColor);
            // The tag holds the glyph's resource id, resolved the same way as the image.
            mActionSetIcon.setTag(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));

            mActionName.setText(actionSet.getActionSetName());

            updateUI(actionSet);
        } else {
            // With no working copy, the default scenes glyph is shown, the tag is set to the same
            // resource id, and the device area is hidden.
            mActionSetIcon.setImageResource(R.drawable.icn_feature_scenes);
            mActionSetIcon.setTag(R.drawable.icn_feature_scenes);
            mDeviceRowsMain.setVisibility(View.GONE);
        }
    }

    private View createNewCardView(final DeviceTypeEnumForActions deviceTypeEnum) {
        // Each card is inflated with no parent, and the caller adds it to mDeviceRowsMain.
        View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.scenes_edit_scene_action_card, null, false);
        // This view is both the click target that opens the editor and the container that the
        // callers fill with rows.
        View closeCardButton = v.findViewById(R.id.scenes_action_content);
        AccessibilityExtensionsKt.setTalkBackActionDescription(closeCardButton, getString(R.string.accessibility_edit_action));
        closeCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The editor receives only the device type's int value through EXTRA_DEVICE_TYPE.
                args.putInt("EXTRA_DEVICE_TYPE", deviceTypeEnum.getValue());
                ScenesEditDeviceFragment fragment = new ScenesEditDeviceFragment();
                fragment.setArguments(args);
                CreateActionSetFragment.this.startNewFragment(fragment, true);
            }
        });
        return v;
    }

    private void updateUI(final ActionSet actionSet) {
        // Clearing first matters because this runs on every onStart and on thermostat or audio
        // list responses. Without it the cards would be added again each time.
        mDeviceRowsMain.removeAllViews();
        initAllRows(actionSet);
    }

    /**
     * The call order fixes the order of cards on screen, and each helper adds a card only when its
     * group has at least one action.
     */
    private void initAllRows(final ActionSet actionSet) {
        // Security
        initSecurityDevices(actionSet);

        // Locks
        initDevices(actionSet.getActionLocks(), DeviceTypeEnumForActions.LOCKS);

        // Garage Doors
        initDevices(actionSet.getActionGarages(), DeviceTypeEnumForActions.GARAGE_DOOR);

        // Gates
        initDevices(actionSet.getActionGates(), DeviceTypeEnumForActions.GATE);

        // Lights
        initDevices(actionSet.getActionLights(), DeviceTypeEnumForActions.LIGHTS);

        // Waters
        initDevices(actionSet.getActionWaters(), DeviceTypeEnumForActions.WATER);

        // Thermostats
        initThermostatDevices(actionSet);

        // Audio
        initAudioDevices(actionSet);

        // ACS Doors
        initDevices(actionSet.getActionAccessControlDoors(), DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);

        // Shades
        initDevices(actionSet.getActionShades(), DeviceTypeEnumForActions.SHADES);
    }

    private void initSecurityDevices(final ActionSet actionSet) {
        // The security card is built from the scene's partitions, and its rows come from
        // ActionsUtils.getSecurityRows.
        if (actionSet.getActionPartitions().size() > 0) {
            View createdCardWithoutRows = createNewCardView(DeviceTypeEnumForActions.SECURITY);
            LinearLayout cardContentContainer = createdCardWithoutRows.findViewById(R.id.scenes_action_content);

            ArrayList<View> rows = ActionsUtils.getSecurityRows(actionSet, false, getAlarmActivity());

            for (int i = 0; i < rows.size(); i++) {
                cardContentContainer.addView(rows.get(i));
            }
            mDeviceRowsMain.addView(createdCardWithoutRows);
        }
    }

    /**
     * Handles the groups that are plain lists of SimpleAction subtypes. Each one becomes a single
     * card typed by deviceType, filled from ActionsUtils.getDeviceRows.
     */
    private void initDevices(final ArrayList<? extends SimpleAction> actions, final DeviceTypeEnumForActions deviceType) {
        if (actions.size() > 0) {
            View createdCardWithoutRows = createNewCardView(deviceType);
            LinearLayout cardContentContainer = createdCardWithoutRows.findViewById(R.id.scenes_action_content);

            ArrayList<View> rows = ActionsUtils.getDeviceRows(actions, false, getAlarmActivity());

            for (int i = 0; i < rows.size(); i++) {
                cardContentContainer.addView(rows.get(i));
            }
            mDeviceRowsMain.addView(createdCardWithoutRows);
        }
    }

    private void initAudioDevices(final ActionSet actionSet) {
        if ((actionSet.getActionAudioZones().size() > 0)) {
            View createdCardWithoutRows = createNewCardView(DeviceTypeEnumForActions.AUDIO_ZONE);
            // The card-wide click set by createNewCardView is removed, so the audio card opens the
            // editor row by row.
            createdCardWithoutRows.findViewById(R.id.scenes_action_content).setOnClickListener(null);
            LinearLayout cardContentContainer = createdCardWithoutRows.findViewById(R.id.scenes_action_content);

            ArrayList<View> rows = ActionsUtils.getAudioZoneRows(actionSet, false, getAlarmActivity());

            for (int i = 0; i < rows.size(); i++) {

                final View row = rows.get(i);
                cardContentContainer.addView(row);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's view id is used as the audio zone id, and its tag, when
                        // present, as the zone name.
                        int audioZoneId = row.getId();
                        String audioName = (row.getTag() == null) ? null : (String) row.getTag();
                        // Passing true to the audio editor's factory opens it for this zone.
                        startNewFragment(ScenesEditAudioDeviceFragment.newInstance(audioZoneId, true, audioName), true);
                    }
                });
            }

            mDeviceRowsMain.addView(createdCardWithoutRows);
        }
    }

    private void initThermostatDevices(final ActionSet actionSet) {
        // Thermostat rows come from the whole scene through ActionsUtils.getThermostatRows and not
        // from one list.
        if (actionSet.getActionThermostats().size() > 0) {
            View createdCardWithoutRows = createNewCardView(DeviceTypeEnumForActions.THERMOSTATS);
            LinearLayout cardContentContainer = createdCardWithoutRows.findViewById(R.id.scenes_action_content);

            ArrayList<View> rows = ActionsUtils.getThermostatRows(actionSet, false, getAlarmActivity());

            for (int i = 0; i < rows.size(); i++) {
                cardContentContainer.addView(rows.get(i));
            }
            mDeviceRowsMain.addView(createdCardWithoutRows);
        }
    }

    @Override
    public boolean handleBackArrow() {
        // Both back paths share the same check, and each returns true only after it shows the
        // discard dialog.
        return shouldShowDiscardDialog();
    }

    @Override
    public boolean handleBackButton() {
        return shouldShowDiscardDialog();
    }

    private boolean shouldShowDiscardDialog() {
        // The analytics event is sent on every back press, whether or not the dialog then appears.
        ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Cancel");
        final ActionSet newActionSet = ActionSetManager.getInstance().getActionSet();
        // Any difference the ActionSet equals method detects, including name, icon or device
        // actions, counts as an unsaved change.
        if (newActionSet.equals(mOriginalActionSet) == false) { // the edited action set differs from the original, so the user made a change to it.
            showFragmentDialog(createWarningDialog());
            return true;
        }
        return false;
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        // Uses request code 1, so choosing the positive "discard" button closes the screen in
        // onDialogFinished.
        return new AlarmDialogFragmentNew.Builder (
                this, 1)
                .message(R.string.thermostat_settings_unsaved_changes)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel)
                .build();
    }


    @Override
    public void initOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // An id of -1 marks a scene that has no saved id yet. Delete is offered only for scenes
        // with an id that are also type 0.
        if (mActionSetManager.getActionSet().getActionSetId() != -1 && mActionSetManager.getActionSet().getActionSetType() == 0) {
            View deleteMenuItem = addMenuItem(menu, 2, R.string.delete, R.drawable.icn_trash);
            AccessibilityExtensionsKt.setTalkBackActionDescription(deleteMenuItem, getString(R.string.accessibility_delete_button), getString(R.string.accessibility_delete_scene));
            deleteMenuItem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            deleteMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateActionSetFragment.this.showFragmentDialog(createConfirmInDialog());
                }
            });
        }
        View saveMenuItem = addMenuItem(menu, 1, R.string.save, R.drawable.icn_check);
        AccessibilityExtensionsKt.setTalkBackActionDescription(saveMenuItem, getString(R.string.accessibility_save_button), getString(R.string.accessibility_save_scene));
        saveMenuItem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // The working copy is read once when the menu is built, and the save listener keeps using
        // that object.
        final ActionSet actionSet = ActionSetManager.getInstance().getActionSet();

        saveMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The flag is set when a save is queued and cleared on response or no connection,
                // which blocks duplicate save requests.
                if (!isFragmentWaitingResponseFromServer) {
                    ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Done");
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (actionSet != null) {

                        // The name is read again from the field, not from the working copy, so
                        // that an empty entry can be rejected.
                        String actionSetName = mActionName.getText().toString().trim();

                        if (!BaseStringUtils.isNullOrEmpty(actionSetName)) {
                            // There was a change made, save it now.
                            if (!actionSet.equals(mOriginalActionSet)) {
                                final GetActionSetsResponse cachedActionSets = getCachedResponse(GetActionSetsResponse.class);
                                ArrayList<ActionSet> allActionSets = null;
                                if (cachedActionSets != null) {
                                    allActionSets = cachedActionSets.getActionSets();
                                }
                                if (allActionSets != null) {
                                    for (ActionSet as : allActionSets) {
                                        // A name clashes only if another cached scene has it and
                                        // it is not this scene's original name. Keeping "Night" on
                                        // the scene named "Night" passes, while renaming it to an
                                        // existing "Away" is rejected.
                                        if (actionSetName.equals(as.getActionSetName().trim()) && !actionSetName.equals(mOriginalActionSet.getActionSetName())) {
                                            showToastFromBackground(R.string.action_set_error_name_in_use);
                                            return;
                                        }
                                    }
                                }

                                // Receivers are told the new name and icon before the server has
                                // confirmed the save.
                                sendSceneChangeBroadcast(actionSet.getActionSetId(), actionSet.getActionSetImage(), actionSet.getActionSetImageColor(),
                                        actionSet.getActionSetDarkModeImageColor(), actionSet.getActionSetName(), getSelectedCustomerId());

                                // The request carries a deep copy of the original with the edits
                                // applied. mOriginalActionSet is left unchanged until a success
                                // response arrives.
                                ActionSet newActionSet = ParcelableExtensionsKt.immediateDeepCopy(mOriginalActionSet);
                                newActionSet.updateActionSet(actionSet);

                                // Ignore further save clicks until the server responds
                                isFragmentWaitingResponseFromServer = true;

                                SaveActionSetRequest request = new SaveActionSetRequest(getSelectedCustomerId(), newActionSet);
                                // The saved copy rides along in the request's response extras
                                // under EXTRA_SAVED_ACTION_SET, and doHandleUpdate reads it back
                                // from there.
                                Bundle responseExtrasBundle = BundleUtils.newBundle("EXTRA_SAVED_ACTION_SET", newActionSet);
                                request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication(), responseExtrasBundle));
                                getApplicationInstance().getRequestProcessor().queueRequest(request);
                            } else {
                                // There was no change made, just get out of here.
                                finishFragment();
                            }
                        } else {
                            showToastFromBackground(R.string.action_set_error_no_name);
                        }
                    } else {
                        showToastFromBackground(R.string.action_set_error_while_saving);
                    }
                }
            }
        });
    }

    private void sendSceneChangeBroadcast(final long sceneId, final String image, final String color, final String darkColor, final String name, final int customerId) {
        Intent intent = new Intent(getAlarmActivity(), SceneChangeReceiver.class);
        // FLAG_RECEIVER_FOREGROUND asks Android to deliver this broadcast at foreground priority.
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.setAction("com.lorvirio.alarmmobile.android.SCENE_CHANGED");
        intent.putExtra("SCENE_ID", sceneId);
        intent.putExtra("SCENE_IMAGE", image);
        intent.putExtra("SCENE_IMAGE_COLOR", color);
        intent.putExtra("SCENE_IMAGE_DARK_MODE_COLOR", darkColor);
        intent.putExtra("SCENE_NAME", name);
        intent.putExtra("CUSTOMER_ID", customerId);
        getAlarmActivity().sendBroadcast(intent);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.edit_scene;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isUpdateRelevant(final String requestClassName) {
        // Names the four request classes whose results this screen handles. Save and delete close
        // it, and the thermostat and audio list requests redraw the cards.
        return SaveActionSetRequest.class.getCanonicalName().equals(requestClassName)
                || DeleteActionSetRequest.class.getCanonicalName().equals(requestClassName)
                || ThermostatsListRequest.class.getCanonicalName().equals(requestClassName)
                || GetAudioControllersRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T responseObject, final Bundle responseExtrasBundle) {
        if ((responseObject instanceof SaveActionSetResponse) || (responseObject instanceof DeleteActionSetResponse)) {

            final boolean isSaveActionSetResponse = responseObject instanceof SaveActionSetResponse;

            // The request has completed, allow saving again
            isFragmentWaitingResponseFromServer = false;

            if (isSaveActionSetResponse) {
                // The extras bundle is the one attached in the save click, so it holds the scene
                // as sent.
                ActionSet newActionSet = responseExtrasBundle.getParcelable("EXTRA_SAVED_ACTION_SET");
                if (newActionSet != null) {
                    // Copying the saved values into the original makes it equal to the working
                    // copy again.
                    mOriginalActionSet.updateActionSet(newActionSet);
                } else {
                    BaseLogger.w("Could not update in-memory ActionSet after receiving SaveActionSetResponse");
                }
            }

            // Save and delete responses both close the screen.
            finishFragment();
        } else if ((responseObject instanceof GetThermostatsListResponse) || (responseObject instanceof GetAudioControllersResponse)) {
            // A new thermostat or audio controller list triggers a full redraw of the cards from
            // the working copy.
            initActionSet();
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {
        super.handleNoConnection(request);
        if (request instanceof SaveActionSetRequest) {
            // Without a connection no response will arrive, so the wait flag is cleared here to
            // let the user press save again.
            isFragmentWaitingResponseFromServer = false;
        }
    }
}
