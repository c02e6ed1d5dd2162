package com.lorvirio.alarmmobile.android.feature.shades.ui.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * What the shade card and the shade screen both show: the shade rows, one refreshed row, an empty
 * state and the progress indicator.
 */
public interface ShadesView<P extends AlarmPresenter> extends AlarmView<P> {

    void updateAdapter(ArrayList<ShadePresentable> shadePresentables);

    void updateDevicePresentable(ShadePresentable presentable);

    void showNoDevices();

    void speakCommand(int newState);

    void showProgressIndicator();
}
