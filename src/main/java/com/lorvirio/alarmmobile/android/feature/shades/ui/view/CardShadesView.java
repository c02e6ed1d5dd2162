/*
 * Shade card view: beyond ShadesView, it toggles the see-all button and opens the shades screen.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view;

import com.lorvirio.alarmmobile.android.feature.shades.presenter.CardShadesPresenter;

public interface CardShadesView extends ShadesView<CardShadesPresenter> {

    void showSeeAll(boolean shouldShow);

    void launchShadesFragment();
}
