/*
 * Lets the user pick the sound used for alarm, silent-alarm and non-alarm push notifications, one
 * row per category, and saves the choice. onCreateView builds the rows through setStatusItemList,
 * and each row gets its own click handler from getPushSettingsViewItem. On versions with
 * notification channels, a tap opens the system channel settings. Otherwise a tap first checks the
 * storage-read permission, then opens a single-choice dialog from showDialog. The dialog result
 * comes back to onDialogFinished, which saves and previews the sound and refreshes the row text
 * through updateSoundOption. Sound types are coded the same way everywhere: 0 is non-alarm, 1 is
 * alarm and 2 is silent alarm.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtone;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PushSoundSettingsFragment extends AlarmFragment {

    //Flag
    private boolean permissionResultReturned;

    private static final String SELECTED_PUSH_SOUND_TYPE_ARG = "SELECTED_PUSH_SOUND_TYPE";
    /**
     * Sound type (0, 1 or 2) whose dialog waits on the permission prompt; it is saved in
     * onSaveInstanceState so it survives recreation of the fragment.
     */
    private int mSelectedPushSoundType;


    //Layout
    private LinearLayout mPushSettingsOptionsLayout;

    /**
     * Rows in the order they were added: alarm, then silent, then non-alarm. updateStatusItemList
     * relies on this order when it indexes the rows.
     */
    private ArrayList<PushSettingsViewItem> mPushSettingsItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only the pending sound type; the permission flag is not part of the saved
        // state.
        if (savedInstanceState != null) {
            mSelectedPushSoundType = savedInstanceState.getInt(SELECTED_PUSH_SOUND_TYPE_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.push_sound_settings_fragment, container, false);
        mPushSettingsOptionsLayout = rootView.findViewById(R.id.push_settings_option_list);

        final TextView noPushSoundPermissionsTextView = rootView.findViewById(R.id.no_push_sound_permissions_text_view);

        // Rebuilt each time the view is created, so rows from an earlier view are not reused.
        mPushSettingsItems = new ArrayList<>();

        PushNotificationManager notificationManager = getPushManager();
        // When device notification settings can't be viewed, no rows are built, and only the
        // explanatory text is shown.
        if (notificationManager.canViewDeviceNotificationSettings()) {
            setStatusItemList();
        } else {
            noPushSoundPermissionsTextView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDialogFinished(int requestCode, int returnCode, Intent data) {
        // Request code 1 matches the code passed to the dialog builder in createSoundOptionDialog.
        if (requestCode == 1) {
            if (returnCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                Bundle extraArgs = data.getBundleExtra("extra_args");
                // The sound type travels with the dialog as the extras bundle set in
                // createSoundOptionDialog, so one handler serves all three categories.
                int soundType = extraArgs.getInt("sound_type");

                int soundPosition = data.getIntExtra("selected_single_choice_item", 0);
                // The chosen index is looked up in the same list getListOfRingtonesByType returned
                // when the dialog items were built, so index and ringtone line up.
                PushRingtone pushRingtone = getRingtoneManager().getListOfRingtonesByType(soundType)[soundPosition];

                updateSoundOption(soundType, pushRingtone);
            }
        }
    }

    private void setStatusItemList() {
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        // The system notification service is passed to each row so that notification channels can
        // be created on versions that need them.
        NotificationManager notificationManager = (NotificationManager) getAlarmApplication().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        // Alarm and silent-alarm rows appear only for users with write permission for sending
        // security events; without it, the non-alarm row becomes row 0.
        if (multiSystemAccessManager.hasWritePermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            // Alarm Sound options
            String currentAlarmSetting =
                    getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(), sessionInfoAdapter.getAlarmSoundUri());

            PushSettingsViewItem alarmSoundItem = getPushSettingsViewItem(
                    getString(R.string.push_settings_alarm_sounds),
                    currentAlarmSetting,
                    1,
                    notificationManager);

            mPushSettingsItems.add(alarmSoundItem);

            // Silent Alarm Sound options
            String weirdKey = sessionInfoAdapter.getSilentAlarmSoundUri();
            String currentSilentAlarmSetting =
                    getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(), weirdKey);

            PushSettingsViewItem silentAlarmSoundItem = getPushSettingsViewItem(
                    getString(R.string.push_settings_silent_alarm_sounds),
                    currentSilentAlarmSetting,
                    2,
                    notificationManager);

            mPushSettingsItems.add(silentAlarmSoundItem);
        }

        PushNotificationManager notificationManager2 = getPushManager();
        // The non-alarm row depends on a separate check, so a user with write permission can end
        // up with two rows or three.
        if (notificationManager2.canChangeDeviceNotificationSettings()) {
            // Non-Alarm sound options
            String currentNonAlarmSetting =
                    getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri());

            PushSettingsViewItem nonAlarmSoundItem = getPushSettingsViewItem(
                    getString(R.string.push_settings_non_alarm_sounds),
                    currentNonAlarmSetting,
                    0,
                    notificationManager);

            mPushSettingsItems.add(nonAlarmSoundItem);
        }

        // A divider follows every row, including the last one.
        for (PushSettingsViewItem item : mPushSettingsItems) {
            mPushSettingsOptionsLayout.addView(item.getRow());
            mPushSettingsOptionsLayout.addView(createDivider());
        }
    }

    /**
     * Without storage-read permission, the sound type is kept and request code 65 is sent; the
     * dialog then opens from onResume after the answer arrives.
     */
    private void requestPermissionAndCreateRingtoneDialog(final int pushSoundType) {
        if (this.hasSystemPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            createRingtoneDialog(pushSoundType);
        } else {
            mSelectedPushSoundType = pushSoundType;
            requestPermission(65, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void createRingtoneDialog(int pushSoundType) {
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        // The last argument is the dialog offset that showDialog adds to a ringtone's list
        // position: 4 for alarm, 3 for silent and non-alarm. A sound type other than 0, 1 or 2
        // opens no dialog.
        switch (pushSoundType) {
            case 1:
                showDialog(sessionInfoAdapter. getAlarmSoundOption(),
                        R.string.push_settings_alarm_sounds,
                        1,
                        sessionInfoAdapter.getAlarmSoundUri(),
                        4);
                break;
            case 2:
                showDialog(sessionInfoAdapter.getSilentAlarmSoundOption(),
                        R.string.push_settings_silent_alarm_sounds,
                        2,
                        sessionInfoAdapter.getSilentAlarmSoundUri(),
                        3);
                break;
            case 0:
                showDialog(sessionInfoAdapter.getNonAlarmSoundOption(),
                        R.string.push_settings_non_alarm_sounds,
                        0,
                        sessionInfoAdapter.getNonAlarmSoundUri(),
                        3);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_PUSH_SOUND_TYPE_ARG, mSelectedPushSoundType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is opened here instead of in onRequestPermissionsResult, which runs before
        // the fragment resumes.
        if (permissionResultReturned) {
            createRingtoneDialog(mSelectedPushSoundType);
            permissionResultReturned = false;
        }
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // The flag is set only on versions without notification channels, since only those open
        // this dialog.
        if (!VersionUtils.versionRequiresNotificationChannels()) {
            if (didRequestReadExternalStoragePermission(permissions)) {
                this.permissionResultReturned = true;
            }
        }
    }

    private boolean didRequestReadExternalStoragePermission(String[] permissions){
        // Matches on the permission name in the request; the grant results are not part of this
        // check.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    private void showDialog(PushRingtoneCategoryEnum selectedOption,
                            int itemTitle,
                            int soundType,
                            String soundKey,
                            int selectOptionOffset) {

        // Maps the stored category to the index to preselect in the dialog list. Silent is 2,
        // vibrate is 1, siren is 3, an unmatched category is 0, and a ringtone is the offset plus
        // its ringtone position.
        int selectedOptionSpinnerPosition = 3;

        switch (selectedOption) {
            case TYPE_SILENT:
                selectedOptionSpinnerPosition = 2;
                break;
            case TYPE_VIBRATE:
                selectedOptionSpinnerPosition = 1;
                break;
            case TYPE_SIREN:
                selectedOptionSpinnerPosition = 3;
                break;
            case TYPE_RINGTONE:
                // Starting at minus the offset makes the sum come out as 0 when no sound key is
                // stored.
                int selectedRingtonePosition = -selectOptionOffset;

                if(soundKey != null) {
                    Uri currentSoundUri = Uri.parse(soundKey);
                    selectedRingtonePosition = getRingtoneManager().getRingtonePosition(currentSoundUri);
                }

                // Example: an alarm ringtone at ringtone position 2 with offset 4 preselects item
                // 6; a missing key gives 4 + (-4) = 0.
                selectedOptionSpinnerPosition = selectOptionOffset + selectedRingtonePosition;
                break;
            default:
                selectedOptionSpinnerPosition = 0;
                break;
        }
        //---------------------------------------------------------------------------------------------------------------
        PushRingtone[] ringtoneList = getRingtoneManager().getListOfRingtonesByType(soundType);
        // The dialog items and the index later read in onDialogFinished both come from this list.
        AlarmDialogFragmentNew alertDialog = createSoundOptionDialog(itemTitle, ringtoneList, selectedOptionSpinnerPosition, soundType);

        showFragmentDialog(alertDialog);
    }


    /**
     * Refreshes the row texts after a change. With write permission, rows 0-1 are alarm and silent,
     * and row 2, when present, is non-alarm. Without it, row 0 is the only row and holds non-alarm.
     */
    private void updateStatusItemList() {

        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        if (multiSystemAccessManager.hasWritePermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            // Alarm sounds
            mPushSettingsItems.get(0).setCurrentSetting(
                    getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(), sessionInfoAdapter.getAlarmSoundUri())
            );

            // Silent alarm sounds
            mPushSettingsItems.get(1).setCurrentSetting(
                    getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(), sessionInfoAdapter.getSilentAlarmSoundUri())
            );

            //Non-alarm sounds
            if (mPushSettingsItems.size() > 2) {
                mPushSettingsItems.get(2).setCurrentSetting(
                        getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri())
                );
            }
        } else {
            mPushSettingsItems.get(0).setCurrentSetting(
                    getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri())
            );

        }
    }



    private AlarmDialogFragmentNew createSoundOptionDialog(int titleId, final PushRingtone[] soundPushRingtones, int initSelectedItem, int soundType) {
        // Only the ringtone names are shown; the same order is kept so that the selected index
        // maps back to the array.
        String[] listItems = new String[soundPushRingtones.length];

        for (int i = 0 ;i < listItems.length; i++) {
            listItems[i] = soundPushRingtones[i].getName();
        }

        Bundle extras = new Bundle();
        extras.putInt("sound_type", soundType);

        // Request code 1 routes the result to onDialogFinished.
        return new AlarmDialogFragmentNew.Builder(this, 1)
            .title(titleId)
            .singleChoiceItems(listItems)
            .setSelectedSingleChoiceItem(initSelectedItem)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.cancel)
            .extraArgs(extras)
            .build();
    }

    private void updateSoundOption(int soundType, PushRingtone pushRingtone) {

        String eventType;

        // Saves the choice for the given category. An unknown type only sets the analytics label
        // to "Alarm" and saves nothing.
        switch (soundType) {
            case 1:
                eventType = "Alarm";
                getRingtoneManager().setAlarmRingtoneSettings(pushRingtone);
                break;
            case 2:
                eventType = "Silent";
                getRingtoneManager().setSilentAlarmRingtoneSettings(pushRingtone);
                break;
            case 0:
                eventType = "Non-Alarm";
                getRingtoneManager().setNonAlarmRingtoneSettings(pushRingtone);
                break;
            default:
                eventType = "Alarm";
        }

        // Previews the choice at once: a vibrate choice vibrates for 500 ms, and a siren or
        // ringtone plays its sound; other types give no preview.
        switch (pushRingtone.getType()) {
            case TYPE_VIBRATE:
                Vibrator vibrator = (Vibrator) getAlarmActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                break;
            case TYPE_SIREN:
            case TYPE_RINGTONE:
                Uri soundUri = pushRingtone.getUri();
                if (soundUri == null) {
                    // A ringtone without its own URI previews as the device's default notification
                    // sound.
                    soundUri = RingtoneManager.getActualDefaultRingtoneUri(getAlarmActivity().getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
                }

                Ringtone ringtone = RingtoneManager.getRingtone(getAlarmActivity().getApplicationContext(), soundUri);

                boolean isSiren = pushRingtone.getType() == PushRingtoneCategoryEnum.TYPE_SIREN;

                // A siren always plays if it resolves. A ringtone plays only if
                // getRingtonePosition finds it, meaning the result is not -1; otherwise an error
                // is logged.
                if (ringtone != null && (isSiren || getRingtoneManager().getRingtonePosition(soundUri) != -1)) {
                    ringtone.play();
                } else {
                    BaseLogger.e("Attempted to play invalid ringtone from uri: " + soundUri);
                }
        }

        HashMap<String, String> properties = new HashMap<>();
        properties.put("Alarm Event Type", eventType);
        ADCAnalyticsUtilsActions.feature("Ringtone", "Ringtone Settings", "Set Custom Ringtone", properties);

        // Row texts are refreshed from the values just saved, before the ringtone manager applies
        // the new settings.
        updateStatusItemList();

        getRingtoneManager().updateRingtoneSettings();
    }

    private AlarmRingtoneManager getRingtoneManager() {
        return getApplicationInstance().getAlarmRingtoneManager();
    }

    private PushNotificationManager getPushManager() {
        return getApplicationInstance().getPushManager();
    }


    @TargetApi(26)
    private PushSettingsViewItem getPushSettingsViewItem(String description, String viewedValue, final int pushSoundTypeEnum, NotificationManager notificationManager) {
        View.OnClickListener row_on_click_listener;

        // With notification channels, the sound belongs to the system channel: the channel is
        // created if needed, a tap opens its settings page, and the row shows no current value.
        if(VersionUtils.versionRequiresNotificationChannels()){
            NotificationChannelHelper.createNotificationChannelIfNeeded(pushSoundTypeEnum, getContext(), notificationManager);
            String channelID = NotificationChannelHelper.getNotificationChannelId(pushSoundTypeEnum);
            final Intent intent = NotificationChannelHelper.getNotificationChannelSettingsIntent(
                    getAlarmApplication().getContext().getPackageName(), channelID);
            row_on_click_listener = v -> startActivity(intent);
            viewedValue = "";
        }else{
            // Without channels, a tap goes through the permission check before the in-app dialog
            // opens.
            row_on_click_listener = v -> requestPermissionAndCreateRingtoneDialog(pushSoundTypeEnum);
        }

        return new PushSettingsViewItem(description, viewedValue, row_on_click_listener);
    }



    private class PushSettingsViewItem {
        private View mmRow;

        /**
         * @param viewedValue        is used in the current setting
         * @param rowClickedListener is used to be able to create an event when you click the rows
         */
        public PushSettingsViewItem(String description, String viewedValue, View.OnClickListener rowClickedListener) {
            // Inflated against the options layout but not attached; setStatusItemList adds the row
            // itself.
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.push_settings_item, mPushSettingsOptionsLayout, false);

            final TextView rowName = mmRow.findViewById(R.id.row_text);
            mmRowName = mmRow.findViewById(R.id.row_current_setting);

            rowName.setText(description);

            mmRowName.setText(viewedValue);

            AccessibilityExtensionsKt.setTalkBackActionDescription(
                    mmRow,
                    getString(R.string.notification_accessibility_sounds_item_action_description));

            // A null listener leaves the row with no click handler.
            if (rowClickedListener != null) {
                mmRow.setOnClickListener(rowClickedListener);
            }
        }

        /**
         * Holds the text view showing the current setting; it is assigned in the constructor and
         * rewritten by setCurrentSetting.
         */
        private TextView mmRowName;

        public void setCurrentSetting(String newSettingTitle) {
            mmRowName.setText(newSettingTitle);
        }

        public View getRow() {
            return mmRow;
        }
    }
}
