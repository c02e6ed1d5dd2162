package com.lorvirio.alarmmobile.android.feature.audio.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Seeing the audio feature needs read permission on BASIC_AUDIO_FEATURES; controlling playback
 * needs write permission on it.
 */
public class AudioPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.BASIC_AUDIO_FEATURES);
    }

    public boolean hasPlaybackControlPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.BASIC_AUDIO_FEATURES);
    }
}
