/*
 * Drives a device settings screen. onStart loads the settings list from the backend or from the
 * application's cached response. initUI filters it by group id, or by setting id when no group id
 * is given, wraps each setting in a presentable and gives the view a list sorted by weight. User
 * edits come through settingValueChanged, either directly or from a dropdown selection, and are
 * tracked in mChangedSettings. They are sent at once in auto-save mode, or when save is clicked.
 * onUpdate handles both the list response and the save response, and after a save with a
 * configured message it rebuilds the list from the cached response.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.BaseSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.DropdownSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.GroupSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.InformativeTextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.TextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.ToggleSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.WebViewPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClient;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClientImpl;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkView;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.GetBaseDeviceSettingsListResponse;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.SendDeviceSettingResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.DateHelper;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Presenter bound to a SettingsFrameworkView and a SettingsFrameworkClient. The constructor fixes
 * the filter, request type, messages and save mode, and these stay the same for the presenter's
 * lifetime.
 */
public class SettingsFrameworkPresenterImpl extends AlarmPresenterImpl<SettingsFrameworkView, SettingsFrameworkClient>
        implements SettingsFrameworkPresenter {

    private final DateHelper mDateHelper;

    private final String mCurrentSettingId;
    /**
     * When non-empty, initUI runs in group mode and ignores mCurrentSettingId. When empty,
     * mCurrentSettingId chooses which settings are shown.
     */
    private final String mCurrentGroupId;
    private final SettingsListRequestTypeEnum mRequestTypeEnum;
    /**
     * When true, every tracked change calls saveClicked straight away instead of enabling the save
     * button, and shouldShowDiscardDialog skips its in-flight check.
     */
    private final boolean mSettingAutoSaveOnChange;
    private final String mSettingSaveSuccessMessage;
    private final String mSettingSaveFailureMessage;
    /**
     * Read only in onStart. False, or a null client, makes onStart use the cached response instead
     * of a network request.
     */
    private boolean mShouldRequestDataFromBackend;

    /**
     * Passed to finishFragment and showSettingChangedMessage. Also lets a back press finish the
     * screen even when nothing was changed.
     */
    private final boolean
            mReturnToFeatureScreen;

    //Save state
    private ArrayList<SettingPresentable> mSettingItems;
    /**
     * These fields keep their lists across repeated initUI calls, because initSettingsList keeps a
     * non-null existing list. They are only replaced after invalidateState sets them back to null.
     */
    private SettingGroup mCurrentGroup;
    private ArrayList<SettingGroup> mCurrentSubGroups;
    private ArrayList<DropdownSetting> mCurrentDropdownSettingsDeepCopy;
    private ArrayList<SliderSetting> mCurrentSliderSettingsDeepCopy;
    private ArrayList<BaseSetting> mCurrentListWebViewSettings;
    private ArrayList<BaseSetting> mCurrentInformativeTextSettingsDeepCopy;
    private ArrayList<BaseSetting> mCurrentTextSettingsDeepCopy;
    private ArrayList<BaseSetting> mCurrentToggleSettingsDeepCopy;
    /**
     * Chosen by initUI in setting-id mode, and supplies the title, description, updated time and
     * warning there. invalidateState does not reset it.
     */
    private BaseSetting mCurrentSetting;

    //Keep track of the changed settings
    private HashMap<String, SettingPresentable> mChangedSettings = new HashMap<>();

    /**
     * Only stores configuration. No request is sent until onStart runs.
     */
    public SettingsFrameworkPresenterImpl(AlarmApplication alarmApplication,
                                          IMultiSystemAccessManager multiSystemAccessManager,
                                          DateHelper dateHelper,
                                          String settingId,
                                          String groupId,
                                          SettingsListRequestTypeEnum requestTypeEnum,
                                          boolean shouldRequestDataFromBackend,
                                          boolean saveSettingOnChange,
                                          String commandSuccessMessage,
                                          String commandFailureMessage,
                                          boolean returnToFeatureScreen) {
        super(alarmApplication, multiSystemAccessManager);
        mDateHelper = dateHelper;
        mCurrentSettingId = settingId;
        mCurrentGroupId = groupId;
        mRequestTypeEnum = requestTypeEnum;
        mShouldRequestDataFromBackend = shouldRequestDataFromBackend;
        mSettingAutoSaveOnChange = saveSettingOnChange;
        mSettingSaveSuccessMessage = commandSuccessMessage;
        mSettingSaveFailureMessage = commandFailureMessage;
        mReturnToFeatureScreen = returnToFeatureScreen;
        // Starts with no request in flight. shouldShowDiscardDialog depends on this flag.
        setProcessingRequest(false);
    }

    @Override
    protected SettingsFrameworkClient createClient() {
        // Passes the application's request processor and this presenter to the client.
        return new SettingsFrameworkClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(),
                this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The backend is used only when the flag is set and a client exists; otherwise the else
        // branch reads the cache. If a view is missing here, neither path runs and nothing is
        // requested.
        if (mShouldRequestDataFromBackend && getClient() != null) {
            SettingsFrameworkView view = getView();
            if (view != null) {
                //Request settings
                getClient().doGetSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                        mRequestTypeEnum);
                // initUI hides this progress bar only when it produces at least one item.
                view.showProgressBar(true);
            }
        } else {
            //Retrieve settings locally
            GetBaseDeviceSettingsListResponse cachedResponse = mAlarmApplication.getCachedResponse(GetBaseDeviceSettingsListResponse.class);
            // When nothing is cached, the screen is left as it is, with no error text.
            if (cachedResponse != null) {
                initUI(cachedResponse);
            }
        }
    }

    @Override
    public void saveClicked() {
        //Send the tracked changes
        if (getClient() != null) {
            // Sends a snapshot of every tracked change. The map is not cleared here; it is cleared
            // in onUpdate, and only when the command was sent.
            getClient().doSaveSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                    new ArrayList<>(mChangedSettings.values()), mRequestTypeEnum);
        }

        SettingsFrameworkView view = getView();

        if (view != null) {
            view.animateLoadingAtTop();
        }

        // Set even if no client existed to send the request. In manual-save mode this stops the
        // discard dialog until onUpdate clears the flag.
        setProcessingRequest(true);
    }

    @Override
    public void settingValueChanged(String settingId, String newValueKey) {
        SettingsFrameworkView view = getView();

        if (view == null) {
            return;
        }

        SettingPresentable settingPresentable = null;

        //Look for a valid BaseSetting to change the value
        for (SettingPresentable presentable : mSettingItems) {
            // Only the first presentable that is a BaseSettingPresentable, has the same id and has
            // a different current value is taken. For example, if setting "A" holds "1" and
            // newValueKey is "1", nothing matches and the warning below is logged. mSettingItems
            // is built by initUI, so this needs the list to have been shown first.
            if (presentable instanceof BaseSettingPresentable &&
                    presentable.getUniqueMobileSettingId().equals(settingId) &&
                    !presentable.getCurrentValue().equals(newValueKey)) {
                // Same setting with a different value
                settingPresentable = presentable;
                break;
            }
        }

        if (settingPresentable == null) {
            BaseLogger.w(String.format(Locale.US, "settingValueChanged() called but setting was not found or the value was not different from its current value. SettingId: %s, valueKey: %s",
                    settingId,
                    newValueKey));
            return;
        }

        //Track this change
        settingPresentable.setCurrentValue(newValueKey);
        // Keyed by unique mobile setting id, so repeated edits of one setting leave a single
        // entry. For example, changing A to "2" and then to "3" leaves one entry holding "3".
        mChangedSettings.put(settingPresentable.getUniqueMobileSettingId(), settingPresentable);

        if (mSettingAutoSaveOnChange) {
            saveClicked();
        } else {
            view.enableSaveButton(true);
        }
    }

    @Override
    public void groupClicked(String groupId) {
        SettingsFrameworkView view = getView();

        if (view != null) {
            // Opens the group with this screen's request type, messages and auto-save flag. The
            // fifth argument is always false here, rather than mReturnToFeatureScreen.
            view.showGroupSettings(groupId,
                    mRequestTypeEnum,
                    mSettingSaveSuccessMessage,
                    mSettingSaveFailureMessage,
                    false,
                    mSettingAutoSaveOnChange);
        }
    }

    @Override
    public void webViewClicked(int id, String title) {
        if (getView() != null) {
            getView().showWebViewSetting(id, title);
        }
    }

    @Override
    public void standAloneSettingClicked(String settingId) {
        SettingsFrameworkView view = getView();

        if (view != null) {
            // Same forwarding as groupClicked, without the extra boolean, so the stand-alone
            // screen inherits this screen's save behaviour.
            view.showStandAloneSetting(settingId,
                    mRequestTypeEnum,
                    mSettingSaveSuccessMessage,
                    mSettingSaveFailureMessage,
                    mSettingAutoSaveOnChange);
        }
    }

    @Override
    public void onDropdownItemSelected(DropdownSettingItemRow dropdownItem, String settingId) {
        // Items flagged for a dialog hand the change over to that dialog and track nothing here.
        // Other items are applied right away using their key as the new value.
        if (dropdownItem.shouldShowDialogWhenSelected()) {
            SettingsFrameworkView view = getView();
            if (view != null) {
                view.launchDropdownDialog(dropdownItem, settingId, dropdownItem.getKey());
            }
        } else {
            settingValueChanged(settingId, dropdownItem.getKey());
        }
    }

    @Override
    public boolean shouldShowDiscardDialog() {
        //Don't try to show discard dialog if we know we have a command in progress
        if (!mSettingAutoSaveOnChange && isProcessingRequest()) {
            return false;
        }

        // Attempt to show discard local changes dialog
        SettingsFrameworkView view = getView();
        // Pending changes win over returning to the feature screen. True means this method already
        // acted on the back press itself.
        if (view != null && areThereAnyChangedSettings()) {
            view.showDiscardLocalChangesDialog();
            return true;
        } else if (view != null && mReturnToFeatureScreen) {
            view.finishFragment(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void doNotSaveChangesClicked() {
        if (getView() != null) {
            // Leaves mChangedSettings as it is. Only the screen is closed.
            getView().finishFragment(mReturnToFeatureScreen);
        }
    }

    @Override
    public void onCreateOptionsMenu() {
        // In auto-save mode the save button state is never set from here.
        if (!mSettingAutoSaveOnChange) {
            //Enable the save button only when there are unsaved changes
            SettingsFrameworkView view = getView();
            if (view != null) {
                view.enableSaveButton(areThereAnyChangedSettings());
            }
        }
    }

    /**
     * Any tracked entry counts, even one whose value was later set back to its original.
     */
    private boolean areThereAnyChangedSettings() {
        return (mChangedSettings.size() > 0);
    }

    private void setUpdatedAtText(Date date) {
        SettingsFrameworkView view = getView();

        if (view != null) {
            view.setUpdatedAtVisibility(true);

            // Today's times show only the formatted time. Any other day also shows the formatted
            // date.
            long time = date.getTime();
            String formattedTime = mDateHelper.getHistoryTimeFormatted(view.getViewContext(), time);

            if (mDateHelper.isToday(time)) {
                view.setUpdatedAtTodayText(formattedTime);
            } else {
                String formattedDate = mDateHelper.getDateFormat(view.getViewContext(), time);
                view.setUpdatedAtOtherThanTodayText(formattedTime, formattedDate);
            }
        }
    }

    /**
     * Clears the kept lists so the next initUI takes fresh copies from the response. mSettingItems
     * and mCurrentSetting are not touched here.
     */
    private void invalidateState() {
        mCurrentGroup = null;
        mCurrentSubGroups = null;
        mCurrentDropdownSettingsDeepCopy = null;
        mCurrentSliderSettingsDeepCopy = null;
        mCurrentListWebViewSettings = null;
        mCurrentInformativeTextSettingsDeepCopy = null;
        mCurrentTextSettingsDeepCopy = null;
        mCurrentToggleSettingsDeepCopy = null;
    }

    private void initUI(GetBaseDeviceSettingsListResponse response) {
        String groupTitle = "";
        String description = "";
        String warningMessage = "";
        boolean hasUpdatedAt = false;
        // Only shown when hasUpdatedAt becomes true, so this default time never reaches the view.
        Date updatedAt = new Date();
        boolean shouldShowWarning = false;

        if (!BaseStringUtils.isNullOrEmpty(mCurrentGroupId)) {
            //We were provided a group id to filter by, init settings lists accordingly
            mCurrentGroup = mCurrentGroup != null && mCurrentGroup.equals(response.getSettingGroup(mCurrentGroupId))
                    ? mCurrentGroup
                    : response.getSettingGroup(mCurrentGroupId);

            mCurrentSubGroups = mCurrentSubGroups != null && mCurrentSubGroups.equals(response.getSettingSubGroups(mCurrentGroupId))
                    ? mCurrentSubGroups
                    : response.getSettingSubGroups(mCurrentGroupId);

            // Once a list is held, later calls keep it. This keeps the edited copies until
            // invalidateState runs.
            mCurrentDropdownSettingsDeepCopy = initSettingsList(mCurrentDropdownSettingsDeepCopy,
                    response.getDropdownSettingsDeepCopy(mCurrentGroupId));

            mCurrentSliderSettingsDeepCopy = initSettingsList(
                    mCurrentSliderSettingsDeepCopy,
                    response.getSliderSettingsDeepCopy(mCurrentGroupId));

            // Web view settings are loaded only in group mode. In setting-id mode this field stays
            // null and the web view loop below is skipped.
            mCurrentListWebViewSettings = initSettingsList(
                    mCurrentListWebViewSettings,
                    response.getWebViewSettingsDeepCopy(mCurrentGroupId));

            mCurrentInformativeTextSettingsDeepCopy = initSettingsList(
                    mCurrentInformativeTextSettingsDeepCopy,
                    response.getInformativeTextSettingsDeepCopy(mCurrentGroupId)
            );

            mCurrentTextSettingsDeepCopy = initSettingsList(
                    mCurrentTextSettingsDeepCopy,
                    response.getTextSettingsDeepCopy(mCurrentGroupId)
            );

            mCurrentToggleSettingsDeepCopy = initSettingsList(
                    mCurrentToggleSettingsDeepCopy,
                    response.getToggleSettingsDeepCopy(mCurrentGroupId)
            );

            //Get title and description from the group
            if (mCurrentGroup != null) {
                // Group mode never sets a warning, so shouldShowWarning stays false there.
                groupTitle = mCurrentGroup.getGroupTitle();
                description = mCurrentGroup.getGroupDescription();
                hasUpdatedAt = mCurrentGroup.getUpdatedAtUtc() != null;
                updatedAt = mCurrentGroup.getUpdatedAtUtc();
            }
        } else {
            //We didn't get a groupId so init the settings from the provided settingIds
            mCurrentDropdownSettingsDeepCopy = initSettingsList(
                    mCurrentDropdownSettingsDeepCopy,
                    response.getDropdownSettingArrayForSettingId(mCurrentSettingId));

            mCurrentSliderSettingsDeepCopy = initSettingsList(
                    mCurrentSliderSettingsDeepCopy,
                    response.getSliderSettingArrayForSettingId(mCurrentSettingId));

            mCurrentInformativeTextSettingsDeepCopy = initSettingsList(
                    mCurrentInformativeTextSettingsDeepCopy,
                    response.getInformativeSettingArrayForSettingId(mCurrentSettingId)
            );

            mCurrentTextSettingsDeepCopy = initSettingsList(
                    mCurrentTextSettingsDeepCopy,
                    response.getTextSettingArrayForSettingId(mCurrentSettingId)
            );

            mCurrentToggleSettingsDeepCopy = initSettingsList(
                    mCurrentToggleSettingsDeepCopy,
                    response.getToggleSettingArrayForSettingId(mCurrentSettingId)
            );

            // Picks the first setting by list priority: slider, then dropdown, informative text,
            // text and toggle. This order differs from the order in which items are added below.
            if (!CollectionUtils.isNullOrEmpty(mCurrentSliderSettingsDeepCopy)) {
                mCurrentSetting = mCurrentSliderSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentDropdownSettingsDeepCopy)) {
                mCurrentSetting = mCurrentDropdownSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentInformativeTextSettingsDeepCopy)) {
                mCurrentSetting = mCurrentInformativeTextSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentTextSettingsDeepCopy)) {
                mCurrentSetting = mCurrentTextSettingsDeepCopy.get(0);
            } else if (!CollectionUtils.isNullOrEmpty(mCurrentToggleSettingsDeepCopy)) {
                mCurrentSetting = mCurrentToggleSettingsDeepCopy.get(0);
            }

            if (mCurrentSetting != null) {
                groupTitle = mCurrentSetting.getSettingTitle();
                description = mCurrentSetting.getSettingDescription();
                hasUpdatedAt = mCurrentSetting.getUpdatedDateUtc() != null;
                updatedAt = mCurrentSetting.getUpdatedDateUtc();
                // The warning is shown only when the setting asks for it and its message is
                // non-empty.
                shouldShowWarning = mCurrentSetting.shouldShowWarning()
                        && !BaseStringUtils.isNullOrEmpty(mCurrentSetting.getWarningMessage());
                warningMessage = mCurrentSetting.getWarningMessage();
            }
        }

        SettingsFrameworkView view = getView();

        if (view != null) {

            // A new list each time, so presentables from an earlier call, with their current
            // values, are dropped.
            mSettingItems = new ArrayList<>();

            view.setupFragmentTitle(groupTitle);

            //Description
            view.setDescriptionVisibility(!BaseStringUtils.isNullOrEmpty(description));
            view.setDescriptionText(description);

            view.setUpdatedAtVisibility(hasUpdatedAt);

            if (hasUpdatedAt) {
                setUpdatedAtText(updatedAt);
            }

            // Warning
            view.setWarningVisibility(shouldShowWarning);
            view.setWarningText(warningMessage);

            //Group Settings
            if (mCurrentSubGroups != null) {
                for (SettingGroup group : mCurrentSubGroups) {
                    mSettingItems.add(new GroupSettingPresentable(group));
                }
            }

            //Handle divider logic
            boolean shouldShowDividers = true;
            // Dividers are hidden only in setting-id mode, for a stand-alone current setting with
            // exactly one dropdown, slider or toggle. For example, 1 slider, 0 dropdowns and 0
            // toggles sum to 1, so dividers are hidden. Text and informative settings are not
            // counted.
            if (BaseStringUtils.isNullOrEmpty(mCurrentGroupId) //If this isn't a group feature, don't display dividers
                    && mCurrentSetting != null
                    && mCurrentSetting.isStandAlone()
                    && (mCurrentDropdownSettingsDeepCopy.size()
                    + mCurrentSliderSettingsDeepCopy.size()
                    + mCurrentToggleSettingsDeepCopy.size() == 1)) {
                shouldShowDividers = false;
            }

            //Dropdown settings
            for (DropdownSetting setting : mCurrentDropdownSettingsDeepCopy) {
                mSettingItems.add(new DropdownSettingPresentable(setting, shouldShowDividers));
            }

            //Slider Settings
            for (SliderSetting setting : mCurrentSliderSettingsDeepCopy) {
                mSettingItems.add(new SliderSettingPresentable(setting, shouldShowDividers));
            }

            //WebView Settings
            if (mCurrentListWebViewSettings != null) {
                for (BaseSetting setting : mCurrentListWebViewSettings) {
                    // Web view rows always get dividers, whatever shouldShowDividers says.
                    mSettingItems.add(new WebViewPresentable(setting, true));
                }
            }

            //Text Settings
            for (BaseSetting setting : mCurrentTextSettingsDeepCopy) {
                mSettingItems.add(new TextSettingPresentable(setting, shouldShowDividers));
            }

            //Informative Text Settings
            for (BaseSetting setting : mCurrentInformativeTextSettingsDeepCopy) {
                mSettingItems.add(new InformativeTextSettingPresentable(setting, shouldShowDividers));
            }

            // Toggle Settings
            for (BaseSetting setting : mCurrentToggleSettingsDeepCopy) {
                mSettingItems.add(new ToggleSettingPresentable(setting, shouldShowDividers));
            }

            // Collections.sort is stable, so items of equal weight keep the order they were added
            // in: groups, dropdowns, sliders, web views, text, informative text, toggles.
            Collections.sort(mSettingItems, (settingPresentable, otherSettingPresentable) -> Integer.compare(settingPresentable.getWeight(), otherSettingPresentable.getWeight()));

            // Edits kept from before a rebuild leave the save button enabled.
            view.enableSaveButton(areThereAnyChangedSettings());

            // An empty list shows the error text and leaves the progress bar as it was.
            if (!mSettingItems.isEmpty()) {
                view.setAdapter(mSettingItems);
                view.showProgressBar(false);
            } else {
                view.showErrorText();
            }
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle bundle) {
        // A list response, whether from the backend or from a rebuild, refreshes the whole screen.
        if (response instanceof GetBaseDeviceSettingsListResponse) {
            initUI((GetBaseDeviceSettingsListResponse) response);
        } else if (response instanceof SendDeviceSettingResponse) {
            // Cleared before any other check, so the discard dialog works again even if the view
            // has gone.
            setProcessingRequest(false);

            SendDeviceSettingResponse sendDeviceSettingResponse = (SendDeviceSettingResponse) response;

            // Once the backend has the changes, they are no longer pending
            if (sendDeviceSettingResponse.getCommandWasSent()) {
                mChangedSettings.clear();
            }

            // Returning early because there's no view to update
            if (getView() == null) {
                return;
            }

            //Get the success or failure message from local variable if set
            String settingCommandMessage = null;
            // The message depends on the outcome. For example, a sent command with an empty
            // success message leaves settingCommandMessage null.
            if (sendDeviceSettingResponse.getCommandWasSent()) {
                if (!BaseStringUtils.isNullOrEmpty(mSettingSaveSuccessMessage)) {
                    settingCommandMessage = mSettingSaveSuccessMessage;
                }
            } else if (!BaseStringUtils.isNullOrEmpty(mSettingSaveFailureMessage)) {
                settingCommandMessage = mSettingSaveFailureMessage;
            }

            // Without a message the method returns here, so no message is shown and the list is
            // not rebuilt.
            if (BaseStringUtils.isNullOrEmpty(settingCommandMessage)) {
                BaseLogger.w(String.format(Locale.US,
                        "onUpdate() %s message not set for SettingListRequestTypeEnum: %s",
                        sendDeviceSettingResponse.getCommandWasSent() ? "success" : "failure",
                        mRequestTypeEnum.toString()));
                return;
            }

            //Display message
            getView().showSettingChangedMessage(settingCommandMessage, mReturnToFeatureScreen);

            //Rebuild the list from the cached settings
            invalidateState();
            // Clears the kept lists first, so initUI takes new copies from the cached response
            // instead of keeping the edited ones.
            initUI(mAlarmApplication.getCachedResponse(GetBaseDeviceSettingsListResponse.class));
        }
    }

    private <T extends BaseSetting> ArrayList<T> initSettingsList(ArrayList<T> existingList,
                                                                  ArrayList<T> newList) {
        // A non-null existing list always wins, even when newList differs. For example, a kept
        // list of three sliders stays in place when the response now holds two.
        return existingList == null ? newList : existingList;
    }
}
