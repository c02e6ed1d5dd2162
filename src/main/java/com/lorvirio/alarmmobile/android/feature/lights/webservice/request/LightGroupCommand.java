package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import java.util.Locale;

/**
 * One light group's dimming value, rendered as XML for TurnLightsOnOffWithDimmingRequest.
 */
public class LightGroupCommand {

    private final int mGroupId;
    private final int mDimmingValue;

    /**
     * @param groupId      the light group id
     * @param dimmingValue 0 turns the group off, 255 turns it fully on
     */
    public LightGroupCommand(int groupId, int dimmingValue) {
        mGroupId = groupId;
        mDimmingValue = dimmingValue;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public int getDimmingValue() {
        return mDimmingValue;
    }

    public String getCommandXml() {
        // For example, group 4 at 255 gives <lgcwd gid="4" dv="255"/>.
        return String.format(Locale.US, "<lgcwd gid=\"%d\" dv=\"%d\"/>", mGroupId, mDimmingValue);
    }
}
