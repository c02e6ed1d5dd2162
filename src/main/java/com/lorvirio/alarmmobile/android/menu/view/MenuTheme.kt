/*
 * Holds the icon color, text color and row view type applied to built menu items.
 */
package com.lorvirio.alarmmobile.android.menu.view

class MenuTheme(val iconColor: Int,
                val textColor: Int,
                val menuItemViewType: Int)
