package com.lorvirio.alarmmobile.android.menu.view

/**
 * Displays information about the currently signed in system.
 */
interface SystemDescriptionView {

    /**
     * Sets the click listener on the system selector.
     * @param listener
     */
    fun setOnSystemSelectorClickListener(listener: OnSystemSelectorClickListener?)

    /**
     * Updates the system account name.
     * @param accountName The account name.
     */
    fun updateCustomerAccountName(accountName: String)

    /**
     * Hide customer glyph from selector
     */
    fun hideCustomerButtonGlyph()

    /**
     * Hide system list
     */
    fun hideCustomerListIfTableLandscape()
}
