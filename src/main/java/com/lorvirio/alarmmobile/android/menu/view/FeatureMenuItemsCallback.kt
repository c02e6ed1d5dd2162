package com.lorvirio.alarmmobile.android.menu.view

/**
 * The callback that fills the feature menu from the permissions of the selected system.
 */
internal typealias FeatureMenuItemsCallback = FeatureMenuBuilderBuildFeatureMenuItemsLambda
