package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter

/**
 * Loads saved clips from every repository (the app's server and Nest) and hands the merged list
 * to its listener.
 */
interface SavedClipsVideoRepositoryManager {

    fun setRepositoryManagerListener(repositoryManagerResponseListener: RepositoryManagerResponseListener)

    fun getSavedClips(savedClipsFilter: SavedClipsFilter)

    fun registerAsDelegate()

    fun unregisterFromDelegates()
}
