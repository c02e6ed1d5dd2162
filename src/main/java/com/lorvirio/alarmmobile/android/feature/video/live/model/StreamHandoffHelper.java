/*
 * Keeps a registry of persistent players with live streams, keyed by stream identifier, plus a
 * separate map of Nest media session ids under the same kind of key. Registration and every lookup
 * check isStreaming, so a stored player whose stream has since ended counts as absent.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.android.videostreamer.Identifier;

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public class StreamHandoffHelper
{
    private Map<Identifier, PersistentStreamPlayer> mActiveStreams;
    private final Map<Identifier, String> mNestMediaSessionIds;

    public StreamHandoffHelper()
    {
        mActiveStreams = new HashMap<>(4);
        mNestMediaSessionIds = new HashMap<>(4);
    }

    /**
     * Stores only a streaming player and returns it, replacing any earlier entry with the same
     * identifier; a player that is not streaming is not stored, and null is returned.
     */
    public PersistentStreamPlayer registerActiveStream(PersistentStreamPlayer persistentStreamPlayer)
    {
        PersistentStreamPlayer registeredStream = null;

        if (persistentStreamPlayer.isStreaming())
        {
            mActiveStreams.put(persistentStreamPlayer.getIdentifier(), persistentStreamPlayer);
            registeredStream = persistentStreamPlayer;
        }

        return registeredStream;
    }

    public PersistentStreamPlayer unregisterActiveStream(Identifier streamId)
    {
        // The entry is removed even when its stream has stopped, but in that case null is
        // returned.
        PersistentStreamPlayer unregisteredActiveStream = mActiveStreams.remove(streamId);

        if (unregisteredActiveStream != null && unregisteredActiveStream.isStreaming())
        {
            return unregisteredActiveStream;
        }
        return null;
    }

    public boolean hasAnyActiveStreams()
    {
        return CollectionsKt.any(mActiveStreams.values(), stream -> stream != null && stream.isStreaming());
    }

    public boolean hasActiveStreamForCamera(CameraMemberModel cameraModel)
    {
        PersistentStreamPlayer streamPlayer = mActiveStreams.get(cameraModel.toIdentifier());
        return streamPlayer != null && streamPlayer.isStreaming();
    }

    public void registerNestMediaSessionId(PersistentStreamPlayer persistentStreamPlayer, String nestMediaSessionId)
    {
        // Null or empty ids are ignored, so an id stored earlier for the same identifier is kept.
        if (nestMediaSessionId != null && !nestMediaSessionId.isEmpty())
        {
            mNestMediaSessionIds.put(persistentStreamPlayer.getIdentifier(), nestMediaSessionId);
        }
    }

    public String unregisterNestMediaSessionId(Identifier identifier)
    {
        return mNestMediaSessionIds.remove(identifier);
    }
}
