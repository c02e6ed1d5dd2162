/*
 * Builds pickable notification-sound lists, turns stored sound choices into display titles, saves
 * picks into session info, and reports the settings to the backend. The device's notification
 * sounds are read from a RingtoneManager cursor on the first list request and cached; each list
 * returned is a new array with fixed entries placed in front of that cache. updateRingtoneSettings
 * reads the three stored choices (alarm, silent alarm, non-alarm), converts each to a title and a
 * default-or-selected type, and queues one UpdateRingtoneSettingsRequest.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener.UpdateRingtoneSettingsRequestListener;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.UpdateRingtoneSettingsRequest;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmRingtoneManager {
    private AlarmApplication alarmApplication;
    private RingtoneManager ringtoneManager;
    private Resources resources;
    /**
     * Cache of device notification sounds; null until the first getListOfRingtonesByType call
     * fills it and never reloaded afterwards, so sounds added later do not appear for this
     * instance.
     */
    private PushRingtone[] ringtones;

    public AlarmRingtoneManager(AlarmApplication alarmApplication, Context context) {
        this.alarmApplication = alarmApplication;
        ringtoneManager = new RingtoneManager(context);
        // Limiting the manager to notification sounds governs both the cursor read in
        // loadRingtones and the positions used for title lookup.
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        resources = context.getResources();
    }

    /**
     * Returns a fresh array, so callers can change it without touching the cache. Types 0 and 2
     * prepend default, vibrate and silent entries; type 1 also adds a siren entry; any other type
     * gets only device sounds. With five device sounds, type 0 yields eight entries with device
     * sounds at indexes 3 to 7, type 1 yields nine, and type 5 yields five.
     */
    public PushRingtone[] getListOfRingtonesByType(int ringtoneType) {
        PushRingtone[] ringtones;
        if (this.ringtones == null) {
            loadRingtones();
        }

        switch (ringtoneType) {
            case 0:
            case 2:
                ringtones = new PushRingtone[this.ringtones.length + 3];
                ringtones[0] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, resources.getString(R.string.push_sounds_default), null);
                ringtones[1] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_VIBRATE, resources.getString(R.string.push_sounds_vibrate), null);
                ringtones[2] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SILENT, resources.getString(R.string.push_sounds_silent), null);
                System.arraycopy(this.ringtones, 0, ringtones, 3, this.ringtones.length);
                break;
            case 1:
                ringtones = new PushRingtone[this.ringtones.length + 4];
                ringtones[0] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, resources.getString(R.string.push_sounds_default), null);
                ringtones[1] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_VIBRATE, resources.getString(R.string.push_sounds_vibrate), null);
                ringtones[2] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SILENT, resources.getString(R.string.push_sounds_silent), null);
                // Among the fixed entries only the siren carries a URI, the one from
                // getAlarmSoundUri.
                ringtones[3] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SIREN, resources.getString(R.string.push_sounds_siren), PushNotificationSoundUtil.getAlarmSoundUri(alarmApplication.getContext()));
                System.arraycopy(this.ringtones, 0, ringtones, 4, this.ringtones.length);
                break;
            default:
                ringtones = new PushRingtone[this.ringtones.length];
                System.arraycopy(this.ringtones, 0, ringtones, 0, this.ringtones.length);
                break;
        }

        return ringtones;
    }

    private void loadRingtones() {
        // Columns are read by position: 0 is the id, 1 the title, 2 the URI. For an empty cursor
        // moveToFirst leaves it after the last row, so the loop is skipped and the cache is an
        // empty array.
        Cursor cursor = ringtoneManager.getCursor();
        cursor.moveToFirst();
        // A URI not already ending in a slash and digits gets "/" plus the id appended; for
        // example base ".../audio/media" with id 27 becomes ".../audio/media/27", while
        // ".../media/27" is kept as is.
        Pattern p = Pattern.compile("/[0-9]+$");
        ringtones = new PushRingtone[cursor.getCount()];

        int index = 0;
        while (!cursor.isAfterLast()) {
            String ringtoneName = cursor.getString(1);
            String ringtoneUri = cursor.getString(2);
            String ringtoneId = cursor.getString(0);
            Matcher m = p.matcher(ringtoneUri);
            if (!m.find())
                ringtoneUri = ringtoneUri + "/" + ringtoneId;
            ringtones[index] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, ringtoneName, Uri.parse(ringtoneUri));
            cursor.moveToNext();
            index++;
        }
    }

    /**
     * Vibrate, silent and siren map to fixed labels; a ringtone resolves its URI to a position in
     * the notification list and takes that sound's title. An empty or null URI, or a URI that
     * yields no Ringtone, falls back to the default label, the latter also logged.
     */
    public String getRingtoneDescription(PushRingtoneCategoryEnum type, String uriString) {
        String ringtoneDescription;

        switch (type) {
            case TYPE_VIBRATE:
                ringtoneDescription = resources.getString(R.string.push_sounds_vibrate);
                break;
            case TYPE_SILENT:
                ringtoneDescription = resources.getString(R.string.push_sounds_silent);
                break;
            case TYPE_SIREN:
                ringtoneDescription = resources.getString(R.string.push_sounds_siren);
                break;
            default:
                if (!BaseStringUtils.isNullOrEmpty(uriString)) {
                    Uri uri = Uri.parse(uriString);
                    Ringtone ringtone = ringtoneManager.getRingtone(ringtoneManager.getRingtonePosition(uri));
                    if (ringtone != null) {
                        ringtoneDescription = ringtone.getTitle(alarmApplication.getContext());
                    } else {
                        BaseLogger.e("Error getting ringtone from uri: " + uriString);
                        ringtoneDescription = resources.getString(R.string.push_sounds_default);
                    }
                } else
                    ringtoneDescription = resources.getString(R.string.push_sounds_default);
                break;
        }

        return ringtoneDescription;
    }

    public int getRingtonePosition(Uri uri) {
        return ringtoneManager.getRingtonePosition(uri);
    }

    /**
     * Each of the three setters stores the entry's category and URI string for one sound slot;
     * entries without a URI store null.
     */
    public void setAlarmRingtoneSettings(PushRingtone ringtone) {
        alarmApplication.getSessionInfoAdapter().setAlarmSoundOption(ringtone.getType());
        alarmApplication.getSessionInfoAdapter().setAlarmSoundUri(ringtone.getUriString());
    }

    public void setSilentAlarmRingtoneSettings(PushRingtone ringtone) {
        alarmApplication.getSessionInfoAdapter().setSilentAlarmSoundOption(ringtone.getType());
        alarmApplication.getSessionInfoAdapter().setSilentAlarmSoundUri(ringtone.getUriString());
    }

    public void setNonAlarmRingtoneSettings(PushRingtone ringtone) {
        alarmApplication.getSessionInfoAdapter().setNonAlarmSoundOption(ringtone.getType());
        alarmApplication.getSessionInfoAdapter().setNonAlarmSoundUri(ringtone.getUriString());
    }

    /**
     * USE_DEFAULT_SETTING only when the current category equals the default and, for a ringtone
     * default, no URI is set. With default TYPE_RINGTONE: current TYPE_RINGTONE with empty URI is
     * default, with a URI it is USER_SELECTED, and TYPE_VIBRATE is USER_SELECTED. With default
     * TYPE_SILENT, current TYPE_SILENT is default whatever the URI.
     */
    public static ClientCustomPushSoundTypeEnum getRingtoneType(PushRingtoneCategoryEnum defaultRingtone, PushRingtoneCategoryEnum currentRingtone, String currentUri) {
        ClientCustomPushSoundTypeEnum soundType;
        if (currentRingtone == defaultRingtone && (defaultRingtone != PushRingtoneCategoryEnum.TYPE_RINGTONE || BaseStringUtils.isNullOrEmpty(currentUri)))
            soundType = ClientCustomPushSoundTypeEnum.USE_DEFAULT_SETTING;
        else
            soundType = ClientCustomPushSoundTypeEnum.USER_SELECTED;

        return soundType;
    }

    /*
    Make sure the backend has our latest setting for ringtones.
    Will only submit to backend if no ringtone registered.
     */
    public void updateRingtoneSettingsOnDashboardStart() {
        if (!alarmApplication.getSessionInfoAdapter().hasRegisteredRingtoneSettings()) {
            updateRingtoneSettings();
        }
    }

    /**
     * Does nothing unless FCMPermissionsChecker allows editing device notification settings under
     * MultiSystemAccessManager's permissions. The non-alarm sound is always sent; alarm and
     * silent-alarm sounds are filled only with write permission for SENDS_ANY_EVENTS_TO_THE_NOC,
     * else they go as empty strings with NOT_SET. The values sent in the URI fields are the titles
     * from getRingtoneDescription, not URIs.
     */
    public void updateRingtoneSettings() {
        MultiSystemAccessManager multiSystemAccess = new MultiSystemAccessManager();
        if (multiSystemAccess.execWithPermissionsManager(permissionsManager -> new FCMPermissionsChecker().canEditDeviceNotificationSettings(permissionsManager))) {
            SessionInfoAdapter adapter = alarmApplication.getSessionInfoAdapter();
            String alarmSoundUri = "";
            String silentAlarmSoundUri = "";
            ClientCustomPushSoundTypeEnum alarmSoundType = ClientCustomPushSoundTypeEnum.NOT_SET;
            ClientCustomPushSoundTypeEnum silentAlarmSoundType = ClientCustomPushSoundTypeEnum.NOT_SET;

            String alertSoundUri = getRingtoneDescription(adapter.getNonAlarmSoundOption(), adapter.getNonAlarmSoundUri());
            ClientCustomPushSoundTypeEnum alertSoundType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_RINGTONE, adapter.getNonAlarmSoundOption(), adapter.getNonAlarmSoundUri());

            if (multiSystemAccess.hasWritePermissions(PermissionEnum.SENDS_ANY_EVENTS_TO_THE_NOC)) {
                alarmSoundUri = getRingtoneDescription(adapter.getAlarmSoundOption(), adapter.getAlarmSoundUri());
                alarmSoundType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_RINGTONE, adapter.getAlarmSoundOption(), adapter.getAlarmSoundUri());
                silentAlarmSoundUri = getRingtoneDescription(adapter.getSilentAlarmSoundOption(), adapter.getSilentAlarmSoundUri());
                // The silent-alarm slot counts as default when set to silent, unlike the other two
                // slots whose default is a ringtone.
                silentAlarmSoundType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_SILENT, adapter.getSilentAlarmSoundOption(), adapter.getSilentAlarmSoundUri());
            }
            // The request is only queued here, for the request processor to send with the selected
            // customer's id; its reply goes to UpdateRingtoneSettingsRequestListener.
            UpdateRingtoneSettingsRequest request = new UpdateRingtoneSettingsRequest(alarmApplication.getSelectedCustomerId(), alarmSoundUri, alarmSoundType, silentAlarmSoundUri, silentAlarmSoundType, alertSoundUri, alertSoundType);
            request.setListener(new UpdateRingtoneSettingsRequestListener(request, alarmApplication));
            alarmApplication.getRequestProcessor().queueRequest(request);
        }
    }
}
