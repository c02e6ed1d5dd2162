/*
 * Contract for the presenter of the full shades screen, paired with ShadesFragmentView and
 * ShadesClient, adding nothing to AlarmPresenter.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesFragmentView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface ShadesFragmentPresenter extends AlarmPresenter<ShadesFragmentView, ShadesClient> {
}
