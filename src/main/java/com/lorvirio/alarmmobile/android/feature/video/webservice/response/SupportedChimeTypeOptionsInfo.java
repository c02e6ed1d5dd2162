package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

/**
 * A chime type the doorbell supports. Some chime types (for example a digital chime) cannot be
 * combined with the indoor chime, so choosing them turns the indoor chime toggle off.
 */
public class SupportedChimeTypeOptionsInfo extends DoorbellSettingsOptionsListItem
{
    private boolean mShouldDisableIndoorChimeToggle;

    public SupportedChimeTypeOptionsInfo()
    {
    }

    public SupportedChimeTypeOptionsInfo(int value, String displayText, boolean shouldDisableIndoorChimeToggle)
    {
        super(value, displayText);
        mShouldDisableIndoorChimeToggle = shouldDisableIndoorChimeToggle;
    }

    public boolean getShouldDisableIndoorChimeToggle()
    {
        return mShouldDisableIndoorChimeToggle;
    }

    public void setShouldDisableIndoorChimeToggle(boolean shouldDisableIndoorChimeToggle)
    {
        mShouldDisableIndoorChimeToggle = shouldDisableIndoorChimeToggle;
    }
}
