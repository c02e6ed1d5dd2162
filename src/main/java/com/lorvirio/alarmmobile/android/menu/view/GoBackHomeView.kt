package com.lorvirio.alarmmobile.android.menu.view

/**
 * A menu that can take the user back to the dashboard.
 */
interface GoBackHomeView {

    fun goBackHome()
}
