package com.lorvirio.alarmmobile.android.menu.view

import android.content.Context
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.sectoralarm.sectoradc.R

class FeatureMenuBuilder constructor(
    private val context: Context,
    internal val listener: FeatureMenuItemClickListener,
    menuTheme: MenuTheme,
) {
    /**
     * Theme values are read once, at construction.
     */
    internal val iconColor = menuTheme.iconColor
    internal val textColor = menuTheme.textColor
    internal val menuItemViewType = menuTheme.menuItemViewType

    /**
     * Builds the ordered list of ids. Each dealer item is inserted right after its paired id,
     * before the next menu_items entry.
     */
    private fun generateMenuIds(): List<Int> {
        // Index values of menu_items are defining the order:
        val menuItems = context.resources.getIntArray(R.array.menu_items)

        // Index values of menu_items_before_dealer_items and dealer_menu_items are corresponding, meaning:
        // The menuItem on position 1 from dealerMenuItems is added after the menuItem on position 1
        // from menuItemsBeforeDealer is already added:
        val dealerMenuItems = context.resources.getIntArray(R.array.dealer_menu_items)
        val menuItemsBeforeDealer = context.resources.getIntArray(R.array.menu_items_before_dealer_items)

        // Therefore, they must have always the same array size, otherwise is incorrectly configured:
        val sizeIsOK = dealerMenuItems.isNotEmpty()
                && menuItemsBeforeDealer.isNotEmpty()
                && dealerMenuItems.size == menuItemsBeforeDealer.size

        val menuIds = mutableListOf<Int>()
        // last menuId before current
        var previousMenuId = -1
        // Example: menu_items [10, 20, 30], before [10] and dealer [15] give [10, 15, 20, 30].
        menuItems.forEach { menuId: Int ->
            while (menuIds.isNotEmpty() && previousMenuId >= 0 && sizeIsOK && menuItemsBeforeDealer.contains(previousMenuId)) {
                // indexOf takes the first match, so an id repeated in menuItemsBeforeDealer always
                // uses its first dealer mapping.
                previousMenuId = dealerMenuItems[menuItemsBeforeDealer.indexOf(previousMenuId)]
                menuIds.add(previousMenuId)
            }
            menuIds.add(menuId)
            previousMenuId = menuId
        }

        return menuIds
    }

    fun buildFeatureMenuItems(): List<FeatureMenuItem> {
        val rawMenuItems = HashMap<Int, FeatureMenuItem>()

        val menuId: (Int) -> Int = { id: Int -> context.resources.getInteger(id) }
        val getStringResource: (Int) -> String = { id: Int -> context.resources.getString(id) }
        val menuIds = generateMenuIds()

        MultiSystemAccessManager().execWithPermissionsManager(
            FeatureMenuItemsCallback(
                this,
                rawMenuItems,
                menuId,
                getStringResource,
            )
        )

        // build in the order of menuIds, skipping ids without a menu item in rawMenuItems
        val menuItems = menuIds.mapNotNull {
            // Items whose id is absent from menuIds are dropped, and an id repeated in menuIds
            // yields the same item twice.
            rawMenuItems[it]
        }.toMutableList()

        addDebugFeatureMenuItems(menuItems)

        return menuItems
    }

    internal fun buildHomeMenuItem(
        it: PermissionsManager,
    ): FeatureMenuItem {
        // The cog secondary item and view type 2 apply only with MOBILE_WEB_SERVICES write
        // permission and theme view type 0. Otherwise the theme's type is kept with no secondary
        // item.
        val secondaryMenuItemData = if (it.hasWritePermissions(
                PermissionEnum.MOBILE_WEB_SERVICES,
            ) && menuItemViewType == 0
        ) {
            2 to
                    SecondaryMenuItem(
                        R.drawable.icn_cog,
                        iconColor,
                    ) { listener.homeSettingsMenuClicked() }
        } else {
            menuItemViewType to null
        }

        val contentDescription = context.resources.getString(R.string.menu_video_home)

        return FeatureMenuItem(
            R.string.menu_video_home,
            contentDescription,
            R.drawable.icn_feature_home,
            iconColor,
            textColor,
            secondaryMenuItemData.first,
            secondaryMenuItemData.second,
        ) { listener.homeMenuClicked() }
    }

    /**
     * Hook for adding extra feature menu items; adds nothing here.
     * @param menuItems The list to add items to.
     */
    private fun addDebugFeatureMenuItems(menuItems: List<FeatureMenuItem>) {
    }
}
