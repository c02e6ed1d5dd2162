/*
 * Contract for the presenter of the dashboard shade card, paired with CardShadesView and
 * ShadesClient; the view forwards see-all taps through seeAllButtonClicked.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.CardShadesView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CardShadesPresenter extends AlarmPresenter<CardShadesView, ShadesClient> {

    void seeAllButtonClicked();
}
