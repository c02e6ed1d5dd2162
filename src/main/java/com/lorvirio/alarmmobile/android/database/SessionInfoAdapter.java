package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.util.AlarmException;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;

/**
 * Session and device values kept across app starts: identifiers, login token, passcode lock,
 * push sounds, and a few remembered screen positions.
 */
public interface SessionInfoAdapter {

    String getInstallationUid();

    void setInstallationUid(String installationUid);

    String getTfaUid();

    void setTfaUid(String tfaUid);

    String getSeamlessLoginToken();

    void setSeamlessLoginToken(String seamlessLoginToken);

    void clearSeamlessLoginToken();

    int getCustomerId();

    void clearCustomerId();

    void clearUnitDescription();

    void clearPanelType();

    int getCarSelected();

    void setCarSelected(int carSelected);

    void clearCarSelected();

    int getSelectedThermostat();

    void setSelectedThermostat(int selectedThermostat);

    void clearSelectedThermostat();

    float getDashboardPosition();

    void setDashboardPosition(float dashboardPosition);

    void clearDashboardPosition();

    /**
     * @return the passcode lock's code, or "" when none is set
     * @throws AlarmException if the stored passcode cannot be read
     */
    String getPasscode() throws AlarmException;

    void setPasscode(String passcode);

    void clearPasscode();

    int getPasscodeAttempts();

    void setPasscodeAttempts(int passcodeAttempts);

    void clearPasscodeAttempts();

    boolean getBiometricsEnabled();

    void setBiometricsEnabled(boolean biometricsEnabled);

    void clearBiometricsEnabled();

    int getTimeZoneSetting();

    void setTimeZoneSetting(int timeZoneSetting);

    String getVideoResolutions();

    void setVideoResolutions(String videoResolutions);

    void setCultureString(String cultureString);

    boolean isFirstTimeTutorialCompleted();

    void setFirstTimeTutorialCompleted(boolean completed);

    void setScheduleTutorialCompleted(boolean completed);

    PushRingtoneCategoryEnum getAlarmSoundOption();

    void setAlarmSoundOption(PushRingtoneCategoryEnum option);

    String getAlarmSoundUri();

    void setAlarmSoundUri(String uri);

    PushRingtoneCategoryEnum getSilentAlarmSoundOption();

    void setSilentAlarmSoundOption(PushRingtoneCategoryEnum option);

    String getSilentAlarmSoundUri();

    void setSilentAlarmSoundUri(String uri);

    PushRingtoneCategoryEnum getNonAlarmSoundOption();

    void setNonAlarmSoundOption(PushRingtoneCategoryEnum option);

    String getNonAlarmSoundUri();

    void setNonAlarmSoundUri(String uri);

    /**
     * True once any push sound choice has been stored on this device.
     */
    boolean hasRegisteredRingtoneSettings();
}
