package com.lorvirio.alarmmobile.android.feature.msa.businessobject

/**
 * What the dashboard's system spinner needs from the multi-system access manager.
 */
class MultiSystemManagerWrapper(private val msaManager: IMultiSystemAccessManager) {

    /**
     * The systems in spinner order.
     */
    fun getAvailableSystems(): List<SystemInfo> = msaManager.getAvailableSystems()

    /**
     * The spinner is shown when there is more than one system to pick from, or system groups to
     * name.
     */
    fun hasActionBarSpinner(): Boolean {
        return msaManager.multipleSystemsAvailable() || msaManager.canShowSystemGroups()
    }
}
