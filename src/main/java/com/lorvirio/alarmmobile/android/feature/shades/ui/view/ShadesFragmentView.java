/*
 * View of the full shades screen, with nothing beyond the shared ShadesView calls.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view;

import com.lorvirio.alarmmobile.android.feature.shades.presenter.ShadesFragmentPresenter;

public interface ShadesFragmentView extends ShadesView<ShadesFragmentPresenter> {
}
