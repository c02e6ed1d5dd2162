package com.lorvirio.alarmmobile.android.feature.video.savedclips;

/**
 * Told, when the clip player closes, which clip was still downloading (-1 for none), so the clip
 * list can finish the download it started.
 */
public interface SavedClipsVideoDownloadListener {
    void onSavedClipVideoDownload(long selectedClipId);
}
